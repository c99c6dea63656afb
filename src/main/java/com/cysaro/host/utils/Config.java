package com.cysaro.host.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The plug-in host's settings (preferences file "host_config"). */
public class Config {
	private final SharedPreferences sp;

	public Config(Context context) {
		sp = context.getSharedPreferences("host_config", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/** Stores a String, Integer, Long, Boolean or Float under its own type; anything else as text. */
	public void put(String key, Object value) {
		SharedPreferences.Editor e = sp.edit();
		if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			e.putFloat(key, (Float) value);
		} else {
			e.putString(key, String.valueOf(value));
		}
		e.apply();
	}
}
