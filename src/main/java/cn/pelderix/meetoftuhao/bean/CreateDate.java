/*
 * Gathers a new date's fields as public members with no accessors or checks, so callers fill them
 * in directly before the form is sent.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The form of a new date, sent by createDate. */
public class CreateDate implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The coin amounts actualCoin and deductionFcoin are doubles, so fractional values survive.
     */
    public double actualCoin;
    public String address;
    public String address_latitude;
    public String address_longitude;
    public int by_car;
    public String dateType;
    public int date_type_id;
    public String datetime;
    public double deductionFcoin;
    public String img_name;
    public String img_url;
    public int is_limit;
    public int payType;
    public String phone_no;
    public String theme;
    public long themeId;
    public String video_url;

}
