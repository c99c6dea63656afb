/*
 * Static read and write helpers for one private SharedPreferences file named by prefName. The
 * Context overloads use the caller's context, and the others go through
 * FrameApplication.getInstance(). Every write uses commit, which writes to disk synchronously
 * before returning. Every getter returns the given default when the key is absent, or false, 0 or
 * null for the overloads without one.
 */
package frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import frame.base.FrameApplication;

public class SpHelper {

	/**
	 * Every method uses this one name, so all keys share a single file and namespace.
	 */
	private static String prefName = "local_yh";
	public static void putBoolean(Context context, String key, boolean val) {
		// context.MODE_PRIVATE reads the static Context constant through an instance, and it makes
		// the file readable only by this app.
		SharedPreferences.Editor e = context.getSharedPreferences(prefName, context.MODE_PRIVATE).edit();
		e.putBoolean(key, val);
		// commit blocks the calling thread until the write is done; its success flag is ignored
		// here.
		e.commit();
	}
	
	public static void putLong(Context context, String key, long val) {
		SharedPreferences.Editor e = context.getSharedPreferences(prefName, context.MODE_PRIVATE).edit();
		e.putLong(key, val);
		e.commit();
	}

	
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}
	public static boolean getBoolean(Context context, String key, boolean defVal) {
		SharedPreferences p = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		return p.getBoolean(key, defVal);
	}
	
	public static long getLong(Context context, String key, long defVal) {
		SharedPreferences p = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		return p.getLong(key, defVal);
	}
	
	public static void putString(String key, String val){
    	SharedPreferences.Editor e = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
    	e.putString(key, val);
    	e.commit();
    }
    
    public static void putBoolean(String key, boolean val){
    	SharedPreferences.Editor e = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
    	e.putBoolean(key, val);
    	e.commit();
    }
    
    public static void putInt(String key, int val){
    	SharedPreferences.Editor e = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
    	e.putInt(key, val);
    	e.commit();
    }
    
    public static void putLong(String key, long val){
    	SharedPreferences.Editor e = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
    	e.putLong(key, val);
    	e.commit();
    }
    
    public static int getInt(String key){
    	// A missing key reads as 0.
    	return getInt(key, 0);
    }
    
    public static int getInt(String key, int defVal){
    	SharedPreferences p = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	return p.getInt(key, defVal);
    }
    
    public static String getString(String key){
    	return getString(key, null);
    }
    
    public static String getString(String key, String defVal){
    	SharedPreferences p = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	return p.getString(key, defVal);
    }
    
    public static boolean getBoolean(String key){
    	return getBoolean(key, false);
    }
    
    public static boolean getBoolean(String key, boolean defVal){
    	SharedPreferences p = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	return p.getBoolean(key, defVal);
    }
    
    public static long getLong(String key){
    	return getLong(key, 0);
    }
    
    public static long getLong(String key, long defVal){
    	SharedPreferences p = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	return p.getLong(key, defVal);
    }
    
    public static boolean contains(String key){
    	return FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(key);
    }
    
    public static void remove(String key){
    	SharedPreferences preferences = FrameApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	// Removing a key that is absent still commits without error.
    	preferences.edit().remove(key).commit();
    }
}
