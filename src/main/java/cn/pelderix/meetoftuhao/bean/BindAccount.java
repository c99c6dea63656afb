/*
 * Pairs an account string with a holder name through plain getters and setters. Being
 * Serializable, it can be passed between screens as an intent extra.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A withdrawal account. */
public class BindAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String name;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
