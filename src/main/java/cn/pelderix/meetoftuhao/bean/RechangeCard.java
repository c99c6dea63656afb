/*
 * Holds a card serial and pwd as public fields, set by the constructor without any checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A prepaid recharge card. */
public class RechangeCard implements Serializable {
    private static final long serialVersionUID = 1L;
    public String serId;
    public String pwd;

    public RechangeCard(String serId, String pwd) { this.serId = serId; this.pwd = pwd; }
}
