/*
 * Holds one user's profile and converts it to and from org.json objects using the server's key
 * names, which differ from the field names (sign is signature, rcId is ry_id, place is places).
 * setDataFromJson fills the fields from a response or cached object, and getJsonObjectFromData
 * writes them back with the same keys, which UpdateInfoModelImpl relies on to round-trip the
 * profile cached under user_info_json. Every field starts with a non-null empty or zero default.
 * Parsing replaces most fields whether or not their key is present.
 */
package com.cysaro.host.utils;

import com.cysaro.host.utils.common.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoData {
	private String session = "";
	/**
	 * setDataFromJson mutates this ImageData in place, so an object passed to setAvatar is changed
	 * by later parsing.
	 */
	private ImageData avatar = new ImageData();
	private String sign = "";
	private int sex = 0;
	private int distance = 0;
	private int followsCount = 0;
	private int weight = 0;
	private int relationship = 0;
	private int fansCount = 0;
	private String onLineTime = "";
	private String constellation = "";
	private int personality = 0;
	private String nickName = "";
	private String userId = "";
	private String job = "";
	private int age = 0;
	private int height = 0;
	private String hobby = "";
	/**
	 * pics and videos are cleared and refilled only when their JSON keys are present and not null.
	 * Otherwise the existing lists are kept.
	 */
	private ArrayList<ImageData> pics = new ArrayList<>();
	private ArrayList<ImageData> videos = new ArrayList<>();
	private long birth = 0;
	private String place = "";
	private int isFollow = 0;
	private String liveId = "";
	private String rcId = "";
	private String token = "";


	public UserInfoData() {

	}

	/**
	 * With a null json the first access throws, the catch in setDataFromJson prints it, and every
	 * field keeps its default.
	 */
	public UserInfoData(JSONObject json) {
		setDataFromJson(json);
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Returns the live object rather than a copy, which is how UpdateInfoModelImpl changes the
	 * avatar URLs before re-serialising.
	 */
	public ImageData getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageData avatar) {
		this.avatar = avatar;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.followsCount = followsCount;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public String getOnLineTime() {
		return onLineTime;
	}

	public void setOnLineTime(String onLineTime) {
		this.onLineTime = onLineTime;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getPersonality() {
		return personality;
	}

	public void setPersonality(int personality) {
		this.personality = personality;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public ArrayList<ImageData> getPics() {
		return pics;
	}

	/**
	 * The caller's list is stored as is, so a later setDataFromJson that carries pics clears and
	 * refills that same list.
	 */
	public void setPics(ArrayList<ImageData> pics) {
		this.pics = pics;
	}

	public ArrayList<ImageData> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<ImageData> videos) {
		this.videos = videos;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Each opt call falls back to "" or 0 when its key is absent, so a partial object resets those
	 * fields. For example, parsing {"nickname":"a"} sets age to 0. session, pics and video are the
	 * exceptions and keep their old values when missing. An exception stops parsing midway,
	 * leaving earlier fields updated and later ones untouched.
	 */
	public void setDataFromJson(JSONObject json) {
		try {
			avatar.setPicUrl(json.optString("avatar"));
			avatar.setThumbUrl(json.optString("mini_avatar"));
			distance = json.optInt("distance");
			sign = json.optString("signature");
			sex = json.optInt("sex");
			followsCount = json.optInt("follows");
			weight = json.optInt("weight");
			relationship = json.optInt("emotional_state",0);
			fansCount = json.optInt("fans");
			onLineTime = json.optString("online_time");
			constellation = json.optString("constellation");
			personality = json.optInt("temperament");
			nickName = json.optString("nickname");
			userId = json.optString("id");
			job = json.optString("job");
			age = json.optInt("age");
			height = json.optInt("height");
			hobby = json.optString("hobby");
			birth = json.optLong("birthday");
			place = json.optString("places");
			isFollow = json.optInt("isFollow");
			liveId = json.optString("live_id");
			rcId = json.optString("ry_id");
			token = json.optString("token");
			// Checked with has, so an object without session does not wipe a session set earlier.
			if(json.has("session")){
				session = json.optString("session");
			}
			// isNull is true for both an absent key and JSON null. getJSONArray throws if the
			// value is not an array, and that exception is caught below.
			if(!json.isNull("pics")){
				JSONArray  temp1 = json.getJSONArray("pics");
				pics.clear();
				if (temp1.length() > 0) {
					for (int i = 0, len = temp1.length(); i < len; i++) {
						// ImageData's own constructor parses picture entries, whereas the writer
						// below emits them with small_url, pic_id and url.
						ImageData image = new ImageData(temp1.getJSONObject(i));
						pics.add(image);
					}
				}
			}
			if(!json.isNull("video")){
				JSONArray  temp2 = json.getJSONArray("video");
				videos.clear();
				if (temp2.length() > 0) {
					for (int i = 0, len = temp2.length(); i < len; i++) {
						// Video entries are mapped field by field: id to picId, first_frame to
						// thumbUrl and url to picUrl. getJsonObjectFromData writes them back with
						// the same keys.
						ImageData image = new ImageData();
						image.setPicId(temp2.getJSONObject(i).optInt("id"));
						image.setThumbUrl(temp2.getJSONObject(i).optString("first_frame"));
						image.setPicUrl(temp2.getJSONObject(i).optString("url"));
						videos.add(image);
					}
				}
			}

		} catch (Exception e) {
			// Catching Exception rather than only JSONException also covers a null json and array
			// entries that are not objects.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new object on each call. Empty pics or videos lists leave their keys out, and
	 * re-parsing such output into a fresh instance yields empty lists.
	 */
	public JSONObject getJsonObjectFromData() {
		JSONObject json = new JSONObject();
		try {
			// If a setter stored null in a String field, put removes that key instead of writing
			// it, and re-parsing then gives "".
			json.put("mini_avatar",avatar.getThumbUrl());
			json.put("distance", distance);
			json.put("signature", sign);
			json.put("sex", sex);
			json.put("follows", followsCount);
			json.put("weight", weight);
			json.put("avatar",avatar.getPicUrl());
			json.put("emotional_state",relationship);
			json.put("fans",fansCount);
			json.put("places",place);
			json.put("birthday",birth);
			json.put("constellation",constellation);
			json.put("online_time",onLineTime);
			json.put("temperament", personality);
			json.put("nickname",nickName);
			json.put("id",userId);
			json.put("job",job);
			json.put("age",age);
			json.put("height",height);
			json.put("hobby",hobby);
			json.put("isFollow",isFollow);
			json.put("live_id",liveId);
			json.put("ry_id",rcId);
			json.put("session",session);
			json.put("token",token);
			if(pics.size()>0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0, size = pics.size(); i < size; i++){
					ImageData image = pics.get(i);
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("small_url",image.getThumbUrl());
					mJsonObject.put("pic_id",image.getPicId());
					mJsonObject.put("url",image.getPicUrl());
					jsonArray.put(mJsonObject);
				}
				json.put("pics",jsonArray);
			}
			if(videos.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0, size = videos.size(); i < size; i++){
					ImageData video = videos.get(i);
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("id",video.getPicId());
					mJsonObject.put("first_frame",video.getThumbUrl());
					mJsonObject.put("url",video.getPicUrl());
					jsonArray.put(mJsonObject);
					// Putting the same array again on each pass still leaves a single video key
					// that holds every entry.
					json.put("video",jsonArray);
				}
			}
			LogUtil.e("info","userJson == $json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even after an exception, so the caller may get a partly filled object.
		return json;

	}



	}
