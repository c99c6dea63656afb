// Stands in for the Tencent raster map SDK's UI settings; the plain map view keeps the flags.
package com.tencent.tencentmap.mapsdk.map;

public final class UiSettings {
  int scaleViewPosition;
  boolean zoomGesturesEnabled;

  public void setScaleViewPosition(int position) {
    scaleViewPosition = position;
  }

  public void setZoomGesturesEnabled(boolean enabled) {
    zoomGesturesEnabled = enabled;
  }
}
