/*
 * Holds the state of one video dating session between an anchor and a spectator. It covers the
 * room id and name, both parties' ids, nicknames, avatars and sex, the anchor status, a looker
 * count, a seconds count and a default silver amount. It is built from a server JSONObject through
 * phraseFromJson or from a Parcel through CREATOR, and writeToParcel flattens it back so it can
 * travel in an Intent or Bundle. Every field has a getter and a setter.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDatingData implements Parcelable {

    private int liveId;
    private int defaultSilvers;
    /**
     * These initial values hold only for the empty constructor. The JSON and Parcel paths
     * overwrite every field.
     */
    private long broadcastRoomId = 0;
    private String broadcastRoomName = "";
    private String anchorId = "";
    private String anchorNickname = "";
    private String anchorAvatar = "";
    private String anchorMiniAvatar = "";
    private int anchorSex = 0;
    private int anchorStatus = 0;
    private String spectatorNickname = "";
    private String spectatorId = "";
    private String spectatorAvatar = "";
    private String spectatorMiniAvatar = "";
    /**
     * Unlike the other ints, spectatorSex starts at -1, but only the empty constructor keeps it.
     * The JSON path sets it to 0 when the key is missing.
     */
    private int spectatorSex = -1;
    private int secondTime = 0;
    private int lookers = 0;

    public VideoDatingData() {

    }

    /**
     * A null json throws NullPointerException on the first read in phraseFromJson.
     */
    public VideoDatingData(JSONObject json) throws JSONException {
        phraseFromJson(json);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, which is not the declaration
     * order: spectatorId comes right after anchorId, and lookers right after anchorSex. Reordering
     * only one side shifts every later value into the wrong field. A null string that was written
     * reads back as null.
     */
    protected VideoDatingData(Parcel in) {
        liveId = in.readInt();
        defaultSilvers = in.readInt();
        broadcastRoomId = in.readLong();
        broadcastRoomName = in.readString();
        anchorId = in.readString();
        spectatorId = in.readString();
        anchorNickname = in.readString();
        anchorAvatar = in.readString();
        anchorMiniAvatar = in.readString();
        anchorSex = in.readInt();
        lookers = in.readInt();
        anchorStatus = in.readInt();
        spectatorNickname = in.readString();
        spectatorAvatar = in.readString();
        spectatorMiniAvatar = in.readString();
        spectatorSex = in.readInt();
        secondTime = in.readInt();
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getBroadcastRoomName() {
        return broadcastRoomName;
    }

    public void setBroadcastRoomName(String broadcastRoomName) {
        this.broadcastRoomName = broadcastRoomName;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public void setAnchorAvatar(String anchorAvatar) {
        this.anchorAvatar = anchorAvatar;
    }

    public String getAnchorMiniAvatar() {
        return anchorMiniAvatar;
    }

    public void setAnchorMiniAvatar(String anchorMiniAvatar) {
        this.anchorMiniAvatar = anchorMiniAvatar;
    }

    public int getAnchorSex() {
        return anchorSex;
    }

    public void setAnchorSex(int anchorSex) {
        this.anchorSex = anchorSex;
    }

    public int getAnchorStatus() {
        return anchorStatus;
    }

    public void setAnchorStatus(int anchorStatus) {
        this.anchorStatus = anchorStatus;
    }

    public String getSpectatorNickname() {
        return spectatorNickname;
    }

    public void setSpectatorNickname(String spectatorNickname) {
        this.spectatorNickname = spectatorNickname;
    }

    public String getSpectatorAvatar() {
        return spectatorAvatar;
    }

    public void setSpectatorAvatar(String spectatorAvatar) {
        this.spectatorAvatar = spectatorAvatar;
    }

    public String getSpectatorMiniAvatar() {
        return spectatorMiniAvatar;
    }

    public void setSpectatorMiniAvatar(String spectatorMiniAvatar) {
        this.spectatorMiniAvatar = spectatorMiniAvatar;
    }

    public int getSpectatorSex() {
        return spectatorSex;
    }

    public void setSpectatorSex(int spectatorSex) {
        this.spectatorSex = spectatorSex;
    }

    /**
     * Every read uses an opt accessor, which returns a default instead of throwing: "" for a
     * missing string and 0 for a missing int or long. For example, {"anchorId":"a1"} sets anchorId
     * to "a1", empties the other strings and zeroes every number, including spectatorSex.
     */
    private void phraseFromJson(JSONObject json) throws JSONException {
        broadcastRoomId = json.optLong("broadcastRoomId");
        anchorId = json.optString("anchorId");
        liveId = json.optInt("liveId");
        defaultSilvers = json.optInt("defaultSilvers");
        spectatorId = json.optString("spectatorId");
        broadcastRoomName = json.optString("broadcastRoomName");
        anchorNickname = json.optString("anchorNickname");
        anchorAvatar = json.optString("anchorAvatar");
        anchorMiniAvatar = json.optString("anchorMiniAvatar");
        anchorSex = json.optInt("anchorSex");
        lookers = json.optInt("lookers");
        anchorStatus = json.optInt("anchorStatus");
        spectatorNickname = json.optString("spectatorNickname");
        spectatorAvatar = json.optString("spectatorAvatar");
        spectatorMiniAvatar = json.optString("spectatorMiniAvatar");
        spectatorSex = json.optInt("spectatorSex");
        secondTime = json.optInt("secondTime");

    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. createFromParcel hands off to the
     * protected Parcel constructor, and newArray returns an array of the requested size with every
     * slot null.
     */
    public static final Creator<VideoDatingData> CREATOR = new Creator<VideoDatingData>() {

        @Override
        public VideoDatingData createFromParcel(Parcel source) {
            return new VideoDatingData(source);
        }

        @Override
        public VideoDatingData[] newArray(int size) {
            return new VideoDatingData[size];
        }

    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Write order must match the read order in VideoDatingData(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liveId);
        dest.writeInt(defaultSilvers);
        // broadcastRoomId is a long, so it is written with writeLong to match readLong on the read
        // side. Writing it as an int would misalign every value after it.
        dest.writeLong(broadcastRoomId);
        dest.writeString(broadcastRoomName);
        dest.writeString(anchorId);
        dest.writeString(spectatorId);
        dest.writeString(anchorNickname);
        dest.writeString(anchorAvatar);
        dest.writeString(anchorMiniAvatar);
        dest.writeInt(anchorSex);
        dest.writeInt(lookers);
        dest.writeInt(anchorStatus);
        dest.writeString(spectatorNickname);
        dest.writeString(spectatorAvatar);
        dest.writeString(spectatorMiniAvatar);
        dest.writeInt(spectatorSex);
        dest.writeInt(secondTime);
    }

    public long getBroadcastRoomId() {
        return broadcastRoomId;
    }

    public void setBroadcastRoomId(long broadcastRoomId) {
        this.broadcastRoomId = broadcastRoomId;
    }

    public int getLookers() {
        return lookers;
    }

    public void setLookers(int lookers) {
        this.lookers = lookers;
    }

    public String getSpectatorId() {
        return spectatorId;
    }

    public void setSpectatorId(String spectatorId) {
        this.spectatorId = spectatorId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }

    public int getDefaultSilvers() {
        return defaultSilvers;
    }

    public void setDefaultSilvers(int defaultSilvers) {
        this.defaultSilvers = defaultSilvers;
    }
}
