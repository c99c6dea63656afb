// Stand-in for RongCloud IMKit's PictureSelectorActivity: lists the device's pictures (MediaStore);
// a tap returns that picture (result 1, "android.intent.extra.RETURN_RESULT" = [uri], "sendOrigin").
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    public static class PicItem {
        /**
         * Nothing in this stub assigns uri, so getUri always gives null; in IMKit each item holds
         * its picture's path.
         */
        private String uri;

        public String getUri() { return uri; }
    }

    public static class PicItemHolder {
        public static ArrayList<PicItem> itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> paths = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) paths.add(c.getString(0));
        } catch (RuntimeException e) {
            android.util.Log.w("PictureSelector", "no pictures: " + e);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        // Returns one picture at once, never as original; IMKit lets several be checked before
        // sending.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Uri> out = new ArrayList<>();
            out.add(Uri.fromFile(new java.io.File(paths.get(position))));
            setResult(1, new Intent().putParcelableArrayListExtra("android.intent.extra.RETURN_RESULT", out).putExtra("sendOrigin", false));
            finish();
        });
        setContentView(list);
    }
}
