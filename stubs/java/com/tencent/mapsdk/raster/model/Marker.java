// Stands in for the Tencent raster map SDK's marker handle: delegates to the SDK's MarkerOverlay view.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.marker.view.MarkerOverlay;

public final class Marker {
  private final MarkerOverlay overlay;

  public Marker(MarkerOverlay overlay) {
    this.overlay = overlay;
  }

  public void setPosition(LatLng position) { overlay.setPosition(position); }

  public LatLng getPosition() { return overlay.getPosition(); }

  public void setTitle(String title) { overlay.setTitle(title); }

  public String getTitle() { return overlay.getTitle(); }

  public boolean isInfoWindowShown() { return overlay.isInfoWindowShown(); }

  public void showInfoWindow() { overlay.showInfoWindow(); }

  public void hideInfoWindow() { overlay.hideInfoWindow(); }

  public void remove() {
    overlay.remove();
    overlay.unregister();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Marker && ((Marker) o).overlay.equals(overlay);
  }

  @Override
  public int hashCode() {
    return overlay.hashCode();
  }
}
