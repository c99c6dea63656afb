// Stands in for the Tencent raster map SDK's icon factory: the default marker is a plain red pin
// (a circle over a point) drawn in code.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {
  private BitmapDescriptorFactory() {}

  public static BitmapDescriptor defaultMarker() {
    Bitmap b = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setColor(Color.rgb(230, 60, 50));
    Path pin = new Path();
    pin.moveTo(4, 20);
    pin.lineTo(16, 48);
    pin.lineTo(28, 20);
    pin.close();
    c.drawPath(pin, p);
    c.drawCircle(16, 16, 14, p);
    p.setColor(Color.WHITE);
    c.drawCircle(16, 16, 5, p);
    return new BitmapDescriptor(b);
  }
}
