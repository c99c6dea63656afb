// Stands in for the Tencent raster map SDK's default info window: a white box with title and snippet.
package com.tencent.mapsdk.marker.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

class InfoWindowView extends LinearLayout {
  final TextView titleView;
  final TextView snippetView;

  InfoWindowView(Context context, String title, String snippet) {
    super(context);
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);
    int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
    setPadding(pad, pad / 2, pad, pad / 2);
    titleView = new TextView(context);
    titleView.setTextColor(Color.BLACK);
    titleView.setText(title);
    snippetView = new TextView(context);
    snippetView.setTextColor(Color.DKGRAY);
    snippetView.setText(snippet);
    snippetView.setVisibility(TextUtils.isEmpty(snippet) ? GONE : VISIBLE);
    addView(titleView);
    addView(snippetView);
  }
}
