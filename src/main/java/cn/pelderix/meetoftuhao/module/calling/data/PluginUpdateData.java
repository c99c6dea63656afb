/*
 * Carries plugin update details as public String fields only, with no parsing or checks; each
 * field is null until assigned.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

public class PluginUpdateData {
    public String purl;
    public String category;
    public String pfname;

    public String pdate;
    public String pfsize;
    public String otype;

    public String pdes;
    public String uver;
    public String pver;

    public String fname;
    public String udate;
    public String fsize;

    public String durl;
    public String udes;


}
