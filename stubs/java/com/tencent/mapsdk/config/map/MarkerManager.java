// Stands in for the Tencent raster map SDK's marker registry: markers by id.
package com.tencent.mapsdk.config.map;

import com.tencent.mapsdk.marker.view.MarkerOverlay;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MarkerManager {
  private final Map<String, MarkerOverlay> markers = new LinkedHashMap<>();

  public void addMarker(MarkerOverlay marker) {
    markers.put(marker.getId(), marker);
  }

  public void removeMarker(String id) {
    markers.remove(id);
  }
}
