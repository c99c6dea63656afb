// Stand-in for RongCloud IMKit's emoji tab: a grid of Unicode emoji; a tap types one into the input
// box (rc_edit_text) of the input bar that holds the board.
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;

public class EmojiTab implements IEmoticonTab {
    /**
     * This stub has sixteen fixed emoji in one grid with no delete key, unlike IMKit's tab, which
     * pages through its full emoji set.
     */
    static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F622, 0x1F62D, 0x1F621, 0x1F44D, 0x1F44F,
            0x1F389, 0x1F339, 0x2764, 0x1F495, 0x1F31E, 0x1F319};

    @Override public Drawable obtainTabDrawable(Context context) { return new ColorDrawable(0xFFFFC107); }

    @Override
    public View obtainTabPager(Context context) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        for (int cp : EMOJI) {
            final TextView tv = new TextView(context);
            tv.setText(new String(Character.toChars(cp)));
            tv.setTextSize(24);
            tv.setPadding(12, 12, 12, 12);
            tv.setOnClickListener(v -> {
                for (ViewParent p = v.getParent(); p != null; p = p.getParent())
                    if (p instanceof RongExtension) {
                        View e = ((RongExtension) p).findViewById(RongContext.res(v.getContext(), "id", "rc_edit_text"));
                        if (e instanceof EditText) {
                            EditText et = (EditText) e;
                            et.getText().insert(Math.max(0, et.getSelectionStart()), tv.getText());
                        }
                        return;
                    }
            });
            grid.addView(tv);
        }
        return grid;
    }

    @Override public void onTableSelected(int position) {}
}
