package cn.pelderix.meetoftuhao.module.calling.model;

import java.util.Map;

import cn.pelderix.meetoftuhao.bean.Present;

/** The gift sheet of a live call: the gift list, the balance and sending one. */
public interface IGiftModel {
    void getGiftListFromServer();

    void sendGift(Present present, String roomId, String callId);

    void getGiftInfo(String balanceType, String roomId);

    Map<String, Object> getNumberListLocal();

    void destroyModel();
}
