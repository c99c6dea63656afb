/*
 * Builds android.os.Message objects from the shared pool via Message.obtain. Every overload
 * delegates to the four-argument form. There, -1 for an arg and null for obj mean "leave the field
 * as obtained", so -1 itself can never be stored as an argument.
 */
package com.cysaro.host.utils.common;

import android.os.Message;
import android.support.annotation.NonNull;

/**
 * 描述: UI线程中用来发消息的工具类
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        // Skipping -1 leaves arg1 and arg2 at the value obtain() gave them.
        if (arg1 != -1) {
            message.arg1 = arg1;
        }
        if (arg2 != -1) {
            message.arg2 = arg2;
        }
        if (null != obj) {
            message.obj = obj;
        }
        return message;
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what) {
        return getMessage(what, -1, -1, null);
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what, Object obj) {
        return getMessage(what, -1, -1, obj);
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what, int arg1) {
        return getMessage(what, arg1, -1, null);
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what, int arg1, Object obj) {
        return getMessage(what, arg1, -1, obj);
    }

    /**
     * 获取消息
     */
    public static Message getMessage(@NonNull int what, int arg1, int arg2) {
        return getMessage(what, arg1, arg2, null);
    }
}
