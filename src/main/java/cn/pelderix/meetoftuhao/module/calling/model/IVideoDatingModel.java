package cn.pelderix.meetoftuhao.module.calling.model;

import java.util.ArrayList;

import cn.pelderix.meetoftuhao.module.calling.data.VideoDatingData;

/** The video dating rooms: list, whether the tab shows them, the cost, entering and refusing a room. */
public interface IVideoDatingModel {
    void getVideoDatingList(int pageNo, int ignored);

    ArrayList<VideoDatingData> getVideoDatingData();

    void isShowVideoDating();

    void getBroadcastCost();

    boolean getIsMore();

    void modelDestory();

    void enterRoom(String broadcastRoomId, String spectatorId, String anchorId);

    void refuseJoinRoom(String inviteJoinRoomId);
}
