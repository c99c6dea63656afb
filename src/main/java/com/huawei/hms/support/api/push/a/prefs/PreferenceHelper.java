/*
 * Wraps one named SharedPreferences file with typed getters and setters that write synchronously.
 * The constructor opens the file once and every other method works on that shared prefs field.
 * Each setter opens an editor and commits at once, so boolean results report whether the write
 * reached storage. The getters return fixed defaults (false, "", an empty map) for absent keys or
 * a null prefs.
 */
package com.huawei.hms.support.api.push.a.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference 操作工具方法类
 * 
 * 
 */
public class PreferenceHelper  {
   
    /**
     * Preferences
     */
    protected SharedPreferences prefs;

    /**
     * Preference 操作工具方法类 构造方法
     * 
     * @param ctx Preference所在上下文
     * @param strPrefsName SharedPreferences 名称
     * @exception NullPointerException 空指针异常
     */
    public PreferenceHelper(final Context ctx, final String strPrefsName) {
        super();
        if (null == ctx) {
            throw new NullPointerException("context is null!");
        }
        // The mode flags are OR-ed together: private to the app, plus multi-process so changes
        // made by other processes are picked up when the file is obtained.
        this.prefs = ctx.getSharedPreferences(strPrefsName, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }
    /***
     * 获取所有Preference数据的集合
     * @return Map<String, ?>
     */
    public Map<String, ?> getAll() {
        Map<String, ?> map = null;
        // Preference为空时返回新的map
        if (null == this.prefs) {
            // Returns a fresh empty map so callers can iterate without a null check.
            map = new HashMap<String, Object>();
        } else {
            map = this.prefs.getAll();
        }
        return map;
    }
    /**
     * 设置布尔值
     * 
     * @param strName String
     * @param boolValue boolean
     */
    public void setBoolean(final String strName, final boolean boolValue) {
        if (null != this.prefs) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (null != editor) {
                // commit writes synchronously, but its result is dropped here, so callers cannot
                // tell whether the write failed.
                editor.putBoolean(strName, boolValue).commit();
            }
        }
    }

    /**
     * 获取布尔值
     * 
     * @param strName String
     * @return boolean
     */
    public boolean getBoolean(final String strName) {
        boolean boolValue = false;
        if (null != this.prefs) {
            // A missing key and a missing prefs both read as false.
            boolValue = this.prefs.getBoolean(strName, false);
        }
        return boolValue;
    }

    /**
     * 存储基础类型数据
     * 
     * @param strKey 保存值的KEY
     * @param objValue 对应值
     * @return boolean 是否保存成功
     */
    public boolean putValue(final String strKey, Object objValue) {
        boolean bflag = false;
        SharedPreferences.Editor editor = this.prefs.edit();
        if (objValue instanceof String) {
            editor.putString(strKey, String.valueOf(objValue));
        } else if (objValue instanceof Integer) {
            editor.putInt(strKey, (Integer) objValue);
        } else if (objValue instanceof Short) {
            // Short and Byte are widened and stored as int, so they must be read back with getInt.
            editor.putInt(strKey, (short) objValue);
        } else if (objValue instanceof Byte) {
            editor.putInt(strKey, (byte) objValue);
        } else if (objValue instanceof Long) {
            editor.putLong(strKey, (Long) objValue);
        } else if (objValue instanceof Float) {
            editor.putFloat(strKey, (Float) objValue);
        } else if (objValue instanceof Double) {
            // A Double is narrowed to float and loses precision; for example, 0.1 is stored as
            // 0.1f, about 0.100000001.
            editor.putFloat(strKey, (float) ((Double) objValue).doubleValue());
        } else if (objValue instanceof Boolean) {
            // Unmatched types, including null (instanceof is false for null), stage nothing, but
            // the commit below still runs and its result is returned.
            editor.putBoolean(strKey, (boolean) objValue);
        }
        bflag = editor.commit();
        return bflag;
    }

    /**
     * 存储字符串
     * 
     * @param strName 存储的字符串的名字
     * @param strValue 存储的字符串的值
     * @return boolean 是否存储成功
     */
    public boolean putString(final String strName, final String strValue) {
        boolean boolValue = false;
        if (null != this.prefs) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (null == editor)
                return boolValue;

            boolValue = editor.putString(strName, strValue).commit();
        }

        return boolValue;
    }

    /**
     * 获取字符串数据
     * 
     * @param strName String
     * @return String
     */
    public String getString(final String strName) {
        String strValue = "";
        if (null != this.prefs) {
            // A missing key yields "", the same as an empty stored value, so use contains to tell
            // the two apart.
            strValue = this.prefs.getString(strName, "");
        }
        return strValue;
    }

    /**
     * 判斷是否包含對應key
     * 
     * @param strName String
     * @return boolean
     */
    public boolean contains(final String strName) {
        boolean boolFlag = false;
        if (null != this.prefs) {
            boolFlag = this.prefs.contains(strName);
        }
        return boolFlag;
    }

    /**
     * 刪除數據
     * 
     * @param strName String
     * @return boolean
     */
    public boolean remove(final String strName) {
        boolean boolFlag = false;
        // Only keys that exist are removed; an absent key returns false without touching the file.
        if (null != this.prefs && this.prefs.contains(strName)) {
            SharedPreferences.Editor editor = this.prefs.edit().remove(strName);
            editor.commit();
            boolFlag = editor.commit();
        }
        return boolFlag;
    }
}
