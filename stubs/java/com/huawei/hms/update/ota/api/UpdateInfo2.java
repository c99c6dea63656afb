// Stands in for the HMS SDK's description of an available update package.
package com.huawei.hms.update.ota.api;

public class UpdateInfo2 {
  public final int versionCode;
  public final String url;
  public final String hash;
  public final int size;

  UpdateInfo2(int versionCode, String url, String hash, int size) {
    this.versionCode = versionCode;
    this.url = url;
    this.hash = hash;
    this.size = size;
  }

  public static class UpdateInfoBuilder {
    private int versionCode, size;
    private String url, hash;

    public void setVersionCode(int v) { versionCode = v; }

    public void setUrl(String u) { url = u; }

    public void setHash(String h) { hash = h; }

    public void setSize(int s) { size = s; }

    public UpdateInfo2 build() { return new UpdateInfo2(versionCode, url, hash, size); }
  }
}
