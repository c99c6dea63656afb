// Stand-in for RongCloud IMKit's EmoticonTabAdapter: the emoticon board under the input bar, built
// from the modules' tabs on first use and shown or hidden as a whole.
package io.rong.imkit.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EmoticonTabAdapter {
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private LinearLayout board;

    public void initTabs(List<IEmoticonTab> list, String tag) {
        if (list != null) tabs.addAll(list);
    }

    public void bindView(ViewGroup parent) {
        board = new LinearLayout(parent.getContext());
        board.setOrientation(LinearLayout.VERTICAL);
        for (IEmoticonTab t : tabs) board.addView(t.obtainTabPager(parent.getContext()));
        parent.addView(board);
    }

    public boolean isInitialized() { return board != null; }

    public int getVisibility() { return board == null ? View.GONE : board.getVisibility(); }

    public void setVisibility(int visibility) { if (board != null) board.setVisibility(visibility); }
}
