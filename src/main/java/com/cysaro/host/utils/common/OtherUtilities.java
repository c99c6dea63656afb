/*
 * Groups unrelated helpers: a single replaceable toast, full-width/half-width character
 * conversion, re-sending a handler message after a delay, and starting the system installer for an
 * APK file. The only shared state is the static mToast, which showToastText replaces on each call.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public final class OtherUtilities {

    /**
     * Holds the last toast so the next call can cancel it, keeping only one on screen.
     */
    private static Toast mToast;

    private OtherUtilities() {
    }

    public static void showToastText(Context context, String text) {
        if (null != context) {
            if (mToast != null) {
                mToast.cancel();
            }
            // Using the application context keeps the static toast from holding a reference to an
            // Activity.
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 100);
            mToast.show();
        }
    }

    /**
     * 字符串全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width (ideographic) space and becomes an ASCII space. 65281 to
            // 65374 are the full-width forms of ASCII 33 to 126, shifted by 65248: '０' (65296)
            // becomes '0' (48).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 字符串半角转全角
     */
    public static String ToSBC(String input) {
        // 半角转全角：
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            // The reverse mapping: ASCII 33 to 126 move up by 65248, and a space becomes 12288;
            // all other characters are unchanged.
            if (c[i] < 127 && c[i] > 32)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    public static void delayedLoad(Handler handler, Message msg, Long currentTimeMillis, Long delayTimeMillis){
        Long timeMillis = System.currentTimeMillis() - currentTimeMillis;
        // A fresh pooled message is sent instead of msg itself. Only what, arg1 and obj are
        // copied, so arg2 stays 0.
        Message message = Message.obtain();
        message.arg1 = msg.arg1;
        message.obj = msg.obj;
        message.what = msg.what;
        // If at least one second has passed since currentTimeMillis, the message is sent at once.
        // Otherwise it waits the full delayTimeMillis, not the remainder: started 300 ms ago with
        // a 1000 ms delay, it arrives 1000 ms from now.
        if (timeMillis >= 1000) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, delayTimeMillis);
        }
    }

    public static void installApp(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android N, file URIs cannot be handed to other apps. So a FileProvider content URI,
        // with the authority package name plus ".fileProvider", is used along with a read grant;
        // that authority must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
