/*
 * Holds one user's account, profile, currency, level and relationship data as a Serializable
 * JavaBean, filled through its setters and read through its getters. Its only logic builds a
 * string from the profile fields. Most numeric fields are boxed and stay null until set. A few
 * start with defaults: vip_call_type is 1, sex is 2, stamp and copper_coin are 0.0, and
 * locProvince and locCity are empty. The int status fields start at 0. The equipment map is
 * created at construction and is shared by the public field and its getter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class User implements Serializable {

    /**
     * Fixed at 1, so serialized User objects stay readable after a recompile as long as the field
     * set remains compatible.
     */
    private static final long serialVersionUID = 1L;

    private String invitationCode;// 邀请码的默认用户返回的是0，否则是一串字符
    private String mobileNumber;// (string, optional),注册用户手机号，注册用户返回，
    // 快速登录不返回
    private String token;// (string, optional),注册用户返回,用户登录标识
    /**
     * Starts at 1 rather than 0, so a User whose data never set it still reads 1.
     */
    private int vip_call_type = 1;
    private String rcToken;
    private String onlineTime;
    private Integer credit;
    private String operateTime;
    private String headUrl;// (string, optional): 用户第一张头像,
    private String headUrlSrc;
    private String videoImgUrl;
    private String headUrl2;// (string, optional): 用户第二张头像,
    private List<String> iconsList;// 用户照片
    private String name;// (string, optional): 用户昵称,
    /**
     * Starts at 2, unlike the other Integer fields, which stay null until set.
     */
    private Integer sex = 2;// (integer, optional): 性别 1男2女 ,
    private Double weight;// 体重 ,
    private Double height;// 身高 ,
    private String province;// (string, optional): 注册省份,
    private String city;// (string, optional): 注册城市,
    private String district;// (string, optional): 注册城市区,
    private String birthday;// (string, optional): 生日 ,
    private String job;// (string, optional): 工作 ,
    private Double coin;// 拥有金币 ,
    private Double pendingCoin;// 正在赠送的虚拟币数量 ,

    private Integer emotionalState;// (integer, optional): 情感状态 ,
    private Long addWorth;

    private Long addGlamour;
    private Long worthDefault;
    private Long worthEquip;
    private Long worthPackage;
    private Long levelEx;
    private Long levelNextEx;
    private Integer onlineType;
    private Integer worthLevel;
    private Long glamour;
    private Long worth;
    /**
     * Starts at 0.0, so getStamp returns null only after setStamp(null). coin, fcoin and
     * pendingCoin have no default and can be null, so unboxing them in arithmetic throws
     * NullPointerException when unset.
     */
    private Double stamp = 0.0;

    private Integer praiseScore;
    private String video_url;
    private String videoimg_url;
    private boolean videoplay;
    private Integer fansNo;
    private Integer followsNo;
    /**
     * Both location strings start empty instead of null, so string calls on them need no null
     * check until a setter stores null.
     */
    private String locProvince = "";//真实地理位置
    private String locCity = "";
    /**
     * A primitive int, so it reads 0 until set, and getVipLevel boxes it into an Integer that is
     * never null.
     */
    private int vipLevel;//vip等级 (0 正常 1 vip , 2 超级vip)
    private Integer sayHelloStep;//打招呼的步骤
    /**
     * Public and created on construction, so the field and getEquipment return the same map.
     * ConcurrentHashMap rejects null keys and values, and serializing this User requires every
     * Goods value in it to be serializable.
     */
    public ConcurrentHashMap<Integer, Goods> equipment = new ConcurrentHashMap<>();//装备
    /**
     * These three status ints default to 0, so an unset status reads the same as an explicit 0.
     */
    private int contact_status;//联系状态
    private int hello_status;//打招呼状态
    private int followStatus;//关注状态

    public int getVip_call_type() {
        return vip_call_type;
    }

    public void setVip_call_type(int vip_call_type) {
        this.vip_call_type = vip_call_type;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getHello_status() {
        return hello_status;
    }

    public void setHello_status(int hello_status) {
        this.hello_status = hello_status;
    }

    public int getContact_status() {
        return contact_status;
    }

    public void setContact_status(int contact_status) {
        this.contact_status = contact_status;
    }

    /**
     * The overload taking int: a call with an int argument binds here, while an Integer argument
     * binds to the overload further down.
     */
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideoimg_url() {
        return videoimg_url;
    }

    public void setVideoimg_url(String videoimg_url) {
        this.videoimg_url = videoimg_url;
    }

    public boolean isVideoplay() {
        return videoplay;
    }

    public void setVideoplay(boolean videoplay) {
        this.videoplay = videoplay;
    }

    /**
     * A public field paired with isCheck and setCheck, so the bean property name is check, not
     * isCheck.
     */
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The parameter is named check and the field isCheck, so the assignment needs no this
     * qualifier.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    private Long date_id;

    public Long getDate_id() {
        return date_id;
    }

    public void setDate_id(Long date_id) {
        this.date_id = date_id;
    }

    private String vip_endtime;

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public String getLocProvince() {
        return locProvince;
    }

    public void setLocProvince(String locProvince) {
        this.locProvince = locProvince;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     */
    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }


    public Long getGlamour() {
        return glamour;
    }

    public void setGlamour(Long glamour) {
        this.glamour = glamour;
    }

    public Long getWorth() {
        return worth;
    }

    public void setWorth(Long worth) {
        this.worth = worth;
    }


    public Integer getPraiseScore() {
        return praiseScore;
    }

    public void setPraiseScore(Integer praiseScore) {
        this.praiseScore = praiseScore;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }


    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public Long getAddWorth() {
        return addWorth;
    }

    public void setAddWorth(Long addWorth) {
        this.addWorth = addWorth;
    }

    public Long getAddGlamour() {
        return addGlamour;
    }

    public void setAddGlamour(Long addGlamour) {
        this.addGlamour = addGlamour;
    }

    public String getRcToken() {
        return rcToken;
    }

    public void setRcToken(String rcToken) {
        this.rcToken = rcToken;
    }

    public Integer getFansNo() {
        return fansNo;
    }

    public void setFansNo(Integer fansNo) {
        this.fansNo = fansNo;
    }

    public Integer getFollowsNo() {
        return followsNo;
    }

    public void setFollowsNo(Integer followsNo) {
        this.followsNo = followsNo;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }


    public ConcurrentHashMap<Integer, Goods> getEquipment() {
        return equipment;
    }

    /**
     * Replaces the map outright. Code still holding the old map keeps writing to a map this User
     * no longer refers to.
     */
    public void setEquipment(ConcurrentHashMap<Integer, Goods> equipment) {
        this.equipment = equipment;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getHeadUrlSrc() {
        return headUrlSrc;
    }

    public void setHeadUrlSrc(String headUrlSrc) {
        this.headUrlSrc = headUrlSrc;
    }

    public Long getWorthDefault() {
        return worthDefault;
    }

    public void setWorthDefault(Long worthDefault) {
        this.worthDefault = worthDefault;
    }

    public Long getWorthEquip() {
        return worthEquip;
    }

    public void setWorthEquip(Long worthEquip) {
        this.worthEquip = worthEquip;
    }

    public Long getWorthPackage() {
        return worthPackage;
    }

    public void setWorthPackage(Long worthPackage) {
        this.worthPackage = worthPackage;
    }

    public Long getLevelEx() {
        return levelEx;
    }

    public void setLevelEx(Long levelEx) {
        this.levelEx = levelEx;
    }

    public Long getLevelNextEx() {
        return levelNextEx;
    }

    public void setLevelNextEx(Long levelNextEx) {
        this.levelNextEx = levelNextEx;
    }

    public Integer getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(Integer onlineType) {
        this.onlineType = onlineType;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getWorthLevel() {
        return worthLevel;
    }

    public void setWorthLevel(Integer worthLevel) {
        this.worthLevel = worthLevel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private String signature;// (string, optional): 个性签名 ,
    private Integer temperament;// (integer, optional): 性情 ,

    private String hobby;// (string, optional): 兴趣爱好 ,
    private String dateAddress;// (string, optional): 约会喜欢的地方, ',

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getEmotionalState() {
        return emotionalState;
    }

    public void setEmotionalState(Integer emotionalState) {
        this.emotionalState = emotionalState;
    }

    public Integer getTemperament() {
        return temperament;
    }

    public void setTemperament(Integer temperament) {
        this.temperament = temperament;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getDateAddress() {
        return dateAddress;
    }

    public void setDateAddress(String dateAddress) {
        this.dateAddress = dateAddress;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this User.
     */
    public List<String> getIconsList() {
        return iconsList;
    }

    public void setIconsList(List<String> iconsList) {
        this.iconsList = iconsList;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * A static accessor for the serialization id. It returns 1 and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Boxed Long that is null until set, so unboxing it into a long throws NullPointerException
     * for a User without an id.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Double getCoin() {
        return coin;
    }

    public void setCoin(Double coin) {
        this.coin = coin;
    }

    private Double fcoin;// (float, optional): 用户钻石
    private Double distance;// 距离
    private Long userId;// (integer, optional): 用户ID ,
    private Integer age;// (integer, optional): 用户年龄 ,
    /**
     * Boxed and null until set, so a caller reading the release count must treat null apart from
     * 0.
     */
    private Integer AmReleaseLimit;// 今天可以发布的数量
    public Double getFcoin() {
        return fcoin;
    }

    public void setFcoin(Double fcoin) {
        this.fcoin = fcoin;
    }


    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getHeadUrl2() {
        return headUrl2;
    }

    public void setHeadUrl2(String headUrl2) {
        this.headUrl2 = headUrl2;
    }

    private int acceptType;

    public int getAcceptType() {
        return acceptType;
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
    }

    /**
     * Concatenates profile fields into one string, and null fields print as "null". The name slot
     * always holds an empty string, so users who differ only in name give equal strings.
     * emotionalState is appended straight after the dateAddress value with no label: dateAddress
     * "park" and emotionalState 3 yield "...dateAddress=park3]". Mobile number, images, currencies
     * and levels are not included.
     */
    public String toContrastString() {
        return "User [name=" + "" + ", birthday=" + birthday + ", signature=" + signature + ", temperament="
                + temperament + ", height=" + height + ", weight=" + weight + ", job=" + job
                + ", province=" + province + ", city=" + city + ", hobby=" + hobby
                + ", dateAddress=" + dateAddress + emotionalState + "]";
    }

    public Double getPendingCoin() {
        return pendingCoin;
    }

    public void setPendingCoin(Double pendingCoin) {
        this.pendingCoin = pendingCoin;
    }

    public Integer getAmReleaseLimit() {
        return AmReleaseLimit;
    }

    /**
     * Writes the capitalized AmReleaseLimit field. The parameter differs only by case, so no this
     * qualifier is needed.
     */
    public void setAmReleaseLimit(Integer amReleaseLimit) {
        AmReleaseLimit = amReleaseLimit;
    }

    public Integer getSayHelloStep() {
        return sayHelloStep;
    }

    public void setSayHelloStep(Integer sayHelloStep) {
        this.sayHelloStep = sayHelloStep;
    }

    public Double getStamp() {
        return stamp;
    }

    public void setStamp(Double stamp) {
        this.stamp = stamp;
    }

    /**
     * Starts at 0.0 like stamp, so getCopper_coin returns 0.0 rather than null for a User whose
     * data never set it.
     */
    private Double copper_coin = 0.0;//紫铜币

    public Double getCopper_coin() {
        return copper_coin;
    }

    public void setCopper_coin(Double copper_coin) {
        this.copper_coin = copper_coin;
    }
}
