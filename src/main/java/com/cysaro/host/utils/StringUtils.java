/*
 * Parses decimal strings into int or long and returns the default only for input that CheckUtils
 * treats as empty; other non-numeric text throws NumberFormatException.
 */
package com.cysaro.host.utils;

import com.cysaro.host.utils.common.CheckUtils;

public class StringUtils {

    public static int string2Integer(String str, int defValue) {
        if (!CheckUtils.stringIsEmpty(str)) {
            return Integer.parseInt(str);
        }
        return defValue;
    }

    public static long String2Long(String str, long defValue) {
        if (!CheckUtils.stringIsEmpty(str)) {
            return Long.parseLong(str);
        }
        return defValue;
    }
}
