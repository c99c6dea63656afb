package cn.pelderix.meetoftuhao.module.calling.model;

/** The group call dialog: anchors to call, common phrases with the background, sending the call. */
public interface IGroupCallModel {
    void getGroupCallAnchors();

    void getCommonLanguageAndBgImg();

    void uploadCallContext(String anchorRyIds, String sendContent);

    void destroy();
}
