package cn.pelderix.meetoftuhao;

/** Build constants (the Android build tools generate this class; the Maven build has it as source). */
public final class BuildConfig {
	public static final boolean DEBUG = true;
	public static final String APPLICATION_ID = "cn.pelderix.meetoftuhao";
}
