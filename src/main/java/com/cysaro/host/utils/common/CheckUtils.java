package com.cysaro.host.utils.common;

public class CheckUtils {
	/** True for null, "" and text of blanks only. */
	public static boolean stringIsEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
