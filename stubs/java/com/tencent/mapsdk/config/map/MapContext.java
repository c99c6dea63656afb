// Stands in for the Tencent raster map SDK's per-map context that MarkerOverlay reads: the map view,
// its callbacks, projection and marker registry.
package com.tencent.mapsdk.config.map;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;

public final class MapContext {
  private static Context appContext;
  private final MapView mapView;
  private final MapCallbacks callbacks;
  private final MarkerManager markerManager = new MarkerManager();

  public MapContext(Context context, MapView mapView) {
    appContext = context;
    this.mapView = mapView;
    this.callbacks = new MapCallbacks(mapView);
  }

  public static Context getContext() {
    return appContext;
  }

  public MapView getMapView() {
    return mapView;
  }

  public MapCallbacks getCallbacks() {
    return callbacks;
  }

  public Projection getProjection() {
    return mapView.getProjection();
  }

  public MarkerManager getMarkerManager() {
    return markerManager;
  }
}
