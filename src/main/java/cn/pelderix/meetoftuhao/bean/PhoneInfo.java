/*
 * Holds device identifiers and screen metrics in public fields and converts values by the stored
 * density.
 */
package cn.pelderix.meetoftuhao.bean;

public class PhoneInfo {
    public String imsi;
    public String imei;
    public String androidId;
    public String serial;

    public float density;
    public int screenW;
    public int screenH;
    public int maxTextureSize;
    /**
     *  按当前手机的系统密度换算数值
     * @return 换算后的值
     */
    public float getDensityFloat(int value) {

        // Multiplies without rounding: 10 at density 2.75 gives 27.5.
        return value * density;
    }

    /**
     *  按当前手机的系统密度换算数值，四舍五入取整
     * @return 换算后的值
     */
    public int getDensityInt(int value) {
        // Adding 0.5f before the cast rounds half up for non-negative results: 3 at density 1.5
        // gives 4.5, then 5.
        return (int) (value * density + 0.5f);
    }

    public String oaid;
    public String vaid;
    public String aaid;
}
