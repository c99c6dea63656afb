/*
 * Carries the extra data attached to a message: its type, greeting text, reply id and question
 * options, the next step, gift and sender details, an end timestamp, date and theme ids, and
 * several flags. Some fields are described for particular cases such as questions, gifts or dates,
 * but nothing here checks that only the matching fields are set. Unset object fields stay null and
 * numeric ones stay 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * extra 字段 的对象
 */
public class MessageExtra implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 5345803772561684783L;

    /**
     * A String type code, so any value is accepted and must be compared as text.
     */
    private String extraType;
    private String helloContent;
    /**回复id */
    private long replyid;


    /**如果是问题，需要回复此题的选项*/
    private List<QuestionOption> replayContent;
    /**如果是问题，扩展*/
    private String replayExtra;

    /**回复成功/ 发送成功 之后所需要的下一步*/
    private Integer nextStep;

    /**
     * 礼物
     */
    private Goods gift;
    /**
     * 送礼用到用户名字。
     */
    private String sendUserName;
    /**
     * 结束时间戳
     */
    private long endTimgStamp;
    /**
     * 约会
     */
    private long dateId;

    /**
     * 发起约会人的id,礼物或者约会的会用到
     */
    private long sendUserId;
    /**
     * 主题id
     */
    private long themeId;
    /**
     * 是否是托
     */
    private int isrbt;
    /**
     * The accessors isSeeMail() and setSeeMail() expose a bean property named seeMail; the field
     * defaults to false.
     */
    private boolean isSeeMail;
    /**
     * 招呼的类型。
     */
    private int strategyType;

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public String getExtraType() {
        return extraType;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }

    public List<QuestionOption> getReplayContent() {
        return replayContent;
    }

    public void setReplayContent(List<QuestionOption> replayContent) {
        this.replayContent = replayContent;
    }

    public String getReplayExtra() {
        return replayExtra;
    }

    public void setReplayExtra(String replayExtra) {
        this.replayExtra = replayExtra;
    }

    /**
     * Integer, so null means no next step was set, which differs from a step of 0; unboxing a null
     * here throws.
     */
    public Integer getNextStep() {
        return nextStep;
    }

    public void setNextStep(Integer nextStep) {
        this.nextStep = nextStep;
    }

    public Goods getGift() {
        return gift;
    }

    public void setGift(Goods gift) {
        this.gift = gift;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    /**
     * Stored as a long with no unit fixed here; the name is spelled endTimgStamp in both
     * accessors, and any mapping by name must use that spelling.
     */
    public long getEndTimgStamp() {
        return endTimgStamp;
    }

    public void setEndTimgStamp(long endTimgStamp) {
        this.endTimgStamp = endTimgStamp;
    }

    public long getDateId() {
        return dateId;
    }

    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

    public String getHelloContent() {
        return helloContent;
    }

    public void setHelloContent(String helloContent) {
        this.helloContent = helloContent;
    }

    public long getReplyid() {
        return replyid;
    }

    public void setReplyid(long replyid) {
        this.replyid = replyid;
    }

    public long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    /**
     * An int flag rather than a boolean, so values other than 0 and 1 are accepted unchanged.
     */
    public int getIsrbt() {
        return isrbt;
    }

    public void setIsrbt(int isrbt) {
        this.isrbt = isrbt;
    }

    public boolean isSeeMail() {
        return isSeeMail;
    }

    public void setSeeMail(boolean seeMail) {
        isSeeMail = seeMail;
    }
}
