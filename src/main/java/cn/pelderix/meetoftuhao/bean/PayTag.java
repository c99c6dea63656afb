/*
 * Carries one price option as plain state behind accessors. The tab string decides which list the
 * option belongs to, and two Boolean flags mark whether it is selected and whether it carries
 * phone-bill return.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A recharge/VIP price option (tab "Recharge" or "Vip"). */
public class PayTag implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int type;
    /**
     * The price is kept as a String, not a number, so any arithmetic needs parsing first.
     */
    private String price;
    private String text;
    private String msg;
    private String tab;
    private String vipDetailDesc;
    /**
     * isselect and return_phone_bill are boxed Booleans that stay null until set. Unboxing either
     * one in an if statement without a null check throws NullPointerException.
     */
    private Boolean isselect;
    private Boolean return_phone_bill;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getTab() { return tab; }
    public void setTab(String tab) { this.tab = tab; }
    public String getVipDetailDesc() { return vipDetailDesc; }
    public void setVipDetailDesc(String vipDetailDesc) { this.vipDetailDesc = vipDetailDesc; }
    public Boolean getIsselect() { return isselect; }
    public void setIsselect(Boolean isselect) { this.isselect = isselect; }
    public Boolean getReturn_phone_bill() { return return_phone_bill; }
    public void setReturn_phone_bill(Boolean return_phone_bill) { this.return_phone_bill = return_phone_bill; }
}
