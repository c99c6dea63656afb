// Stands in for the Tencent raster map SDK's listener holder that MarkerOverlay asks: marker click,
// drag, info-window adapter and click listeners (none set by this app), and the map's last touch.
package com.tencent.mapsdk.config.map;

import android.view.MotionEvent;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public final class MapCallbacks {
  private final MapView mapView;
  TencentMap.OnMarkerClickListener markerClickListener;
  TencentMap.OnMarkerDraggedListener markerDragListener;
  TencentMap.InfoWindowAdapter infoWindowAdapter;
  TencentMap.OnInfoWindowClickListener infoWindowClickListener;

  MapCallbacks(MapView mapView) {
    this.mapView = mapView;
  }

  public TencentMap.OnMarkerClickListener getOnMarkerClickListener() { return markerClickListener; }

  public TencentMap.OnMarkerDraggedListener getOnMarkerDragListener() { return markerDragListener; }

  public TencentMap.InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

  public TencentMap.OnInfoWindowClickListener getOnInfoWindowClickListener() { return infoWindowClickListener; }

  public MotionEvent getLastTouchEvent() {
    return mapView.getLastTouchEvent();
  }
}
