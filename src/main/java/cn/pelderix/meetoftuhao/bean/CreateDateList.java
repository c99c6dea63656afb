/*
 * Holds one entry of a date list as plain fields: a status and pay mode, the replying User, a coin
 * amount, reply counts, the linked AppointmentMessage and two nullable Integer markers. Each field
 * has one getter and one setter, and no logic links the fields.
 */
package cn.pelderix.meetoftuhao.bean;

public class CreateDateList {


    private int status;
    private User replyer;
    private Double coin;
    private int reply_number;
    private AppointmentMessage date;
    private int payMode;
    /**
     * day and isScored are Integer, so they stay null until set, and unboxing either one into an
     * int throws NullPointerException.
     */
    private Integer day;
    private Integer isScored;
    private int newReplyNumbe;


    public int getNewReplyNumbe() {
        return newReplyNumbe;
    }

    public void setNewReplyNumbe(int newReplyNumbe) {
        this.newReplyNumbe = newReplyNumbe;
    }

    public Integer getIsScored() {
        return isScored;
    }

    public void setIsScored(Integer isScored) {
        this.isScored = isScored;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public AppointmentMessage getDate() {
        return date;
    }

    public void setDate(AppointmentMessage date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public User getReplyer() {
        return replyer;
    }

    public void setReplyer(User replyer) {
        this.replyer = replyer;
    }

    public Double getCoin() {
        return coin;
    }

    public void setCoin(Double coin) {
        this.coin = coin;
    }

    public int getReply_number() {
        return reply_number;
    }

    public void setReply_number(int reply_number) {
        this.reply_number = reply_number;
    }

    /**
     * Prints only status, replyer, coin, reply_number and date; payMode, day, isScored and
     * newReplyNumbe don't appear in this text.
     */
    @Override
    public String toString() {
        return "CreateDateList [status=" + status + ", replyer=" + replyer
                + ", coin=" + coin + ", reply_number=" + reply_number
                + ", date=" + date + "]";
    }


}
