// Stands in for the Tencent raster map SDK's marker options: builder setters the app calls and the
// getters MarkerOverlay reads (names as it calls them, including getShowingAnination/getHidingAnination).
package com.tencent.mapsdk.raster.model;

import android.view.View;
import android.view.animation.Animation;

public final class MarkerOptions {
  private LatLng position;
  private String title;
  private String snippet;
  private BitmapDescriptor icon;
  private float anchorU = 0.5f, anchorV = 1.0f;
  private boolean gps;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  /** The position is a GPS (WGS-84) fix that the map converts to its own coordinates. */
  public MarkerOptions gps(boolean gps) {
    this.gps = gps;
    return this;
  }

  public LatLng getPosition() { return position; }

  public String getTitle() { return title; }

  public String getSnippet() { return snippet; }

  public BitmapDescriptor getIcon() { return icon; }

  public float getAnchorU() { return anchorU; }

  public float getAnchorV() { return anchorV; }

  public boolean isGps() { return gps; }

  public View getMarkerView() { return null; }

  public float getAlpha() { return 1.0f; }

  public float getRotation() { return 0.0f; }

  public boolean isVisible() { return true; }

  public boolean isDraggable() { return false; }

  public Animation getInfoWindowHideAnimation() { return null; }

  public Animation getInfoWindowShowAnimation() { return null; }

  public Animation getShowingAnination() { return null; }

  public Animation getHidingAnination() { return null; }

  public Object getTag() { return null; }
}
