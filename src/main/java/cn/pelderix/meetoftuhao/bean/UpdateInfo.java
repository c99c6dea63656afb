/*
 * Serializable record of the newest app version: version text, description, download address in
 * app_url and the isMust flag, with plain unchecked accessors.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The latest app version. */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String version;
    private String description;
    private String app_url;
    private boolean isMust;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getApp_url() { return app_url; }
    public void setApp_url(String app_url) { this.app_url = app_url; }
    /**
     * The accessor is named getIsMust, not isIsMust; the primitive flag reads false when the
     * server never set it.
     */
    public boolean getIsMust() { return isMust; }
    public void setIsMust(boolean isMust) { this.isMust = isMust; }
}
