/*
 * Holds four public card fields that are set once by the constructor and read directly by callers,
 * since there are no getters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A bank card for withdrawal. */
public class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cardNum;
    public String idNum;
    public String name;
    public String mobile;

    /**
     * Takes the card number, ID number, name and mobile in that order. Nothing is checked, so null
     * or empty values are stored as given.
     */
    public BankCard(String cardNum, String idNum, String name, String mobile) { this.cardNum = cardNum; this.idNum = idNum; this.name = name; this.mobile = mobile; }
}
