// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the SDK version and the registered app id (none: this app never registers, so nothing is reported).
package app.network;

public final class SdkInfo {
  private static String appId = "";

  private SdkInfo() {}

  public static String getSdkVersion() {
    return "1.0";
  }

  public static String getAppId() {
    return appId;
  }
}
