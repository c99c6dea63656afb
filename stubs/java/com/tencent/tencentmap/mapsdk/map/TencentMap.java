// Stands in for the Tencent raster map SDK's map controller: moves the plain map view's centre and
// zoom and adds markers (drawn by the SDK's MarkerOverlay). No tiles are loaded.
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.config.map.MapContext;
import com.tencent.mapsdk.marker.view.MarkerOverlay;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public final class TencentMap {
  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnMarkerDraggedListener {
    void onMarkerDragStart(Marker marker);

    void onMarkerDrag(Marker marker);

    void onMarkerDragEnd(Marker marker);
  }

  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);
  }

  private final MapContext mapContext;

  TencentMap(MapContext mapContext) {
    this.mapContext = mapContext;
  }

  public Marker addMarker(MarkerOptions options) {
    MarkerOverlay overlay = new MarkerOverlay(mapContext, options);
    mapContext.getMarkerManager().addMarker(overlay);
    return new Marker(overlay);
  }

  public void setCenter(LatLng center) {
    MapView v = mapContext.getMapView();
    v.center = center;
    v.requestLayout();
  }

  /**
   * Moves the centre at once through setCenter, while the real map animates the move.
   */
  public void animateTo(LatLng center) {
    setCenter(center);
  }

  public void setZoom(int zoom) {
    MapView v = mapContext.getMapView();
    v.zoom = zoom;
    v.requestLayout();
  }

  public int getZoomLevel() {
    return mapContext.getMapView().zoom;
  }

  public LatLng getMapCenter() {
    return mapContext.getMapView().center;
  }
}
