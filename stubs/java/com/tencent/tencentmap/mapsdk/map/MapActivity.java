// Stands in for the Tencent raster map SDK's base map Activity; the plain map view needs no lifecycle.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
