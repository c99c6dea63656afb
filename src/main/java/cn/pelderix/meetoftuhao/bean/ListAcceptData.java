/*
 * Holds a single int total, which is 0 until setTotal is called.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The accept data of a date. */
public class ListAcceptData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
