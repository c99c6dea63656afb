// Stand-in for RongCloud IMKit's ImagePlugin: opens the picture selector; the chosen pictures come back
// to the conversation fragment (request REQUEST_CODE), which sends them as image messages.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.image.PictureSelectorActivity;

public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_CODE = 23;

    @Override public Drawable obtainDrawable(Context context) { return new ColorDrawable(0xFF4CAF50); }

    @Override public String obtainTitle(Context context) { return "图片"; }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PictureSelectorActivity.class), REQUEST_CODE);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
