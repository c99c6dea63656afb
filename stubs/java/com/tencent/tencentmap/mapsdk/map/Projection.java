// Stands in for the Tencent raster map SDK's projection: Web-Mercator between LatLng and the map
// view's pixels, around the view's centre at its zoom (256-px tiles).
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;

public final class Projection {
  private final MapView view;

  Projection(MapView view) {
    this.view = view;
  }

  private double worldSize() {
    return 256.0 * Math.pow(2, view.zoom);
  }

  private double worldX(double lng) {
    return (lng + 180.0) / 360.0 * worldSize();
  }

  private double worldY(double lat) {
    double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
    return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
  }

  public Point toScreenLocation(LatLng p) {
    LatLng c = view.center;
    int x = (int) Math.round(worldX(p.getLongitude()) - worldX(c.getLongitude()) + view.getWidth() / 2.0);
    int y = (int) Math.round(worldY(p.getLatitude()) - worldY(c.getLatitude()) + view.getHeight() / 2.0);
    return new Point(x, y);
  }

  public LatLng fromScreenLocation(int x, int y) {
    LatLng c = view.center;
    double wx = worldX(c.getLongitude()) + x - view.getWidth() / 2.0;
    double wy = worldY(c.getLatitude()) + y - view.getHeight() / 2.0;
    double lng = wx / worldSize() * 360.0 - 180.0;
    double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
    return new LatLng(lat, lng);
  }
}
