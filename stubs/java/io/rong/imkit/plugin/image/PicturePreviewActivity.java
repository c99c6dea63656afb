// Stand-in for RongCloud IMKit's PicturePreviewActivity: shows the pictures of
// PictureSelectorActivity.PicItemHolder.itemList with an "original" switch and a send button, which
// returns result 1 with "android.intent.extra.RETURN_RESULT" (their uris) and "sendOrigin".
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

public class PicturePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ArrayList<Uri> uris = new ArrayList<>();
        if (PictureSelectorActivity.PicItemHolder.itemList != null)
            for (PictureSelectorActivity.PicItem item : PictureSelectorActivity.PicItemHolder.itemList) {
                // Since getUri is always null in this stub, every item is skipped and send returns
                // an empty list, unlike IMKit's preview of the checked pictures.
                if (item.getUri() == null) continue;
                Uri u = Uri.fromFile(new File(item.getUri()));
                uris.add(u);
                ImageView iv = new ImageView(this);
                iv.setImageURI(u);
                root.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
        final CheckBox origin = new CheckBox(this);
        origin.setText("原图");
        root.addView(origin);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            setResult(1, new Intent().putParcelableArrayListExtra("android.intent.extra.RETURN_RESULT", uris)
                    .putExtra("sendOrigin", origin.isChecked()));
            finish();
        });
        root.addView(send);
        setContentView(root);
    }
}
