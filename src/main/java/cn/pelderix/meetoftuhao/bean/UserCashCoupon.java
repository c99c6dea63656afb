/*
 * Serializable coupon record: a boxed id and the coupon's amount as a double.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A cash coupon of the user. */
public class UserCashCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long, so it stays null until set, unlike the couponValue double, which reads 0.0.
     */
    private Long id;
    private double couponValue;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public double getCouponValue() { return couponValue; }
    public void setCouponValue(double couponValue) { this.couponValue = couponValue; }
}
