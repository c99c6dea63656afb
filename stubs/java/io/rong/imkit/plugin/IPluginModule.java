// Stand-in for RongCloud IMKit's IPluginModule: one action of the input bar's plug-in board.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment fragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
