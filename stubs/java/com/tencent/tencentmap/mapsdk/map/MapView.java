// Stands in for the Tencent raster map SDK's map view: a plain coloured view (no tiles) that keeps a
// centre and zoom and lays out its geo-pinned children (markers, info windows) by Web-Mercator.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mapsdk.config.map.MapContext;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapView extends ViewGroup {
  public static class LayoutParams extends ViewGroup.LayoutParams {
    LatLng point;
    int x, y, alignment;

    public LayoutParams(int width, int height, LatLng point, int x, int y, int alignment) {
      super(width, height);
      this.point = point;
      this.x = x;
      this.y = y;
      this.alignment = alignment;
    }

    public void setPoint(LatLng point) {
      this.point = point;
    }
  }

  LatLng center = new LatLng(39.908, 116.397);
  int zoom = 11;
  MotionEvent lastTouchEvent;
  private final UiSettings uiSettings = new UiSettings();
  private final Projection projection = new Projection(this);
  private final MapContext mapContext;
  private final TencentMap map;

  public MapView(Context context) {
    this(context, null);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(232, 236, 226));
    mapContext = new MapContext(context, this);
    map = new TencentMap(mapContext);
  }

  public TencentMap getMap() {
    return map;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public Projection getProjection() {
    return projection;
  }

  public MotionEvent getLastTouchEvent() {
    return lastTouchEvent;
  }

  /**
   * Touches are only recorded and passed on to the children. Unlike the real map view, the map
   * never pans or zooms on a drag or pinch here.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    lastTouchEvent = MotionEvent.obtain(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, 0);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p.width, p.height, null, 0, 0, 0);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    ViewGroup.LayoutParams p = super.generateLayoutParams(attrs);
    return new LayoutParams(p.width, p.height, null, 0, 0, 0);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    for (int i = 0; i < getChildCount(); i++) {
      View c = getChildAt(i);
      LayoutParams lp = (LayoutParams) c.getLayoutParams();
      if (lp.point == null) {
        measureChild(c, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
      } else {
        c.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) layout(getChildAt(i));
  }

  /** Lays out one child: a pinned child at its point plus offset (bottom-centre alignment or top-left). */
  public void layout(View child) {
    LayoutParams lp = (LayoutParams) child.getLayoutParams();
    int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
    if (lp.point == null) {
      child.layout(0, 0, w, h);
      return;
    }
    Point p = projection.toScreenLocation(lp.point);
    int left = p.x + lp.x, top = p.y + lp.y;
    if ((lp.alignment & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) left -= w / 2;
    if ((lp.alignment & Gravity.BOTTOM) == Gravity.BOTTOM) top -= h;
    child.layout(left, top, left + w, top + h);
  }

  /**
   * onDestroy only removes the child views, and onPause, onResume and onStop do nothing. The real
   * map view uses these lifecycle calls to pause, resume and release its map rendering.
   */
  public void onDestroy() {
    removeAllViews();
  }

  public void onPause() {}

  public void onResume() {}

  public void onStop() {}
}
