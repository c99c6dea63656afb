package cn.pelderix.meetoftuhao;

/** The build's constants (the Gradle build would have generated this class). A debug build. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "cn.pelderix.meetoftuhao";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 453;
  public static final String VERSION_NAME = "3.3";
}
