/*
 * Starts activities from a caller-supplied Context. The login-gated variants check the shared
 * static MyApplication.user. When it is null, they open LoginEnterActivity instead and pass the
 * intended target class in the "jumpClass" extra, plus flags such as "clear", "back" or a
 * caller-named boolean. The remaining helpers place a phone call, send a Serializable with a
 * "title" string in one Bundle, or bring an activity already in the task back to the front.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;

import java.io.Serializable;

public class Jump {
    public static void jump(Context context, Class cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Logged in means starting cls with no extras. Otherwise a short toast is shown and cls
     * travels as a Serializable "jumpClass" extra to the login screen.
     */
    public static void jumpForLogin(Context context, Class<?> cls) {
        if (MyApplication.user != null) {
            context.startActivity(new Intent(context, cls));
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent _intent = new Intent(context, LoginEnterActivity.class);
            _intent.putExtra("jumpClass", cls);
            context.startActivity(_intent);
        }
    }

    /**
     * The caller-named boolean is attached only on the login path, so a logged-in user reaches cls
     * without it.
     */
    public static void jumpForLoginToBack(Context context, Class<?> cls, String name, boolean value) {
        if (MyApplication.user != null) {
            context.startActivity(new Intent(context, cls));
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent _intent = new Intent(context, LoginEnterActivity.class);
            _intent.putExtra(name, value);
            _intent.putExtra("jumpClass", cls);
            context.startActivity(_intent);
        }
    }

    public static void jumpForLoginClear(Context context, Class<?> cls) {
        if (MyApplication.user != null) {
            context.startActivity(new Intent(context, cls));
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent _intent = new Intent(context, LoginEnterActivity.class);
            _intent.putExtra("clear", true);
            _intent.putExtra("jumpClass", cls);
            context.startActivity(_intent);
        }
    }

    /**
     * Unlike the other gated variants this shows no toast, and FLAG_ACTIVITY_NEW_TASK is added
     * only on the login path, together with both "back" and "clear" set to true.
     */
    public static void jumpForLoginBack(Context context, Class<?> cls) {
        if (MyApplication.user != null) {
            context.startActivity(new Intent(context, cls));
        } else {
            Intent _intent = new Intent(context, LoginEnterActivity.class);
            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _intent.putExtra("back", true);
            _intent.putExtra("clear", true);
            _intent.putExtra("jumpClass", cls);
            context.startActivity(_intent);
        }
    }

    /**
     * ACTION_CALL dials immediately instead of opening the dialer, which Android allows only with
     * the CALL_PHONE permission; tel is appended to "tel:" as given.
     */
    public static void jumpToTel(Context context, String tel) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + tel));
        context.startActivity(intent);
    }

    /**
     * Because putString runs after putSerializable, passing name "title" leaves only strValue
     * under that key.
     */
    public static void jumpToSendObj(Context context, Class cls, String name, Serializable value, String strValue) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable(name, value);
        bundle.putString("title", strValue);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void jumpBefore(Context context, Class cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        // REORDER_TO_FRONT moves an instance of cls already in the task to the top instead of
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
