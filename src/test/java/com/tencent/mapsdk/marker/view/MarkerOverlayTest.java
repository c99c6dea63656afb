/*
 * Adds two markers at the same coordinates, only one with the gps flag, and checks that only the
 * flagged one moves to the point CoordTransform gives. It then lays the map out at 400 by 400 and
 * checks that the flagged marker's view has its bottom centre on that point's screen position, as
 * its anchor (0.5, 1) asks.
 */
package com.tencent.mapsdk.marker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Point;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkerOverlayTest {
  @Test
  public void gpsMarkerIsPlacedAtTheConvertedPosition() {
    MapView map = new MapView(RuntimeEnvironment.getApplication());
    LatLng raw = new LatLng(39.9087, 116.3975);
    map.getMap().setCenter(raw);
    Marker plain = map.getMap().addMarker(new MarkerOptions().position(raw));
    Marker gps = map.getMap().addMarker(new MarkerOptions().position(raw).gps(true).anchor(0.5f, 1f));

    // transform takes longitude first and returns longitude at index 0 and latitude at index 1,
    // which the asserts below rely on.
    double[] conv = CoordTransform.transform(raw.getLongitude(), raw.getLatitude());
    assertEquals(raw, plain.getPosition());
    assertNotEquals(raw, gps.getPosition());
    assertEquals(conv[1], gps.getPosition().getLatitude(), 1e-9);
    assertEquals(conv[0], gps.getPosition().getLongitude(), 1e-9);

    // Laid out, the GPS marker's anchor (bottom centre) sits on the converted point.
    map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    map.layout(0, 0, 400, 400);
    // The test takes child 1 as the view of the gps marker, the second one added.
    View pin = map.getChildAt(1);
    Point p = map.getProjection().toScreenLocation(gps.getPosition());
    // The horizontal centre may be one pixel off, because halving an odd width in integers rounds
    // down.
    assertEquals(p.x, (pin.getLeft() + pin.getRight()) / 2, 1);
    assertEquals(p.y, pin.getBottom());
  }
}
