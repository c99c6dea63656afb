// Stands in for the Tencent location SDK's manager (the app's scrambled com.tencent.a.a.c:
// b(ctx) getInstance, a(req, l) requestLocationUpdates, d(l) removeUpdates). There is no positioning
// service here: the fix comes from the setting "tencent.location" (a Java system property
// "lat,lng,province,city,district"); without it each request reports error 2 (no fix). Fixes are
// delivered on the main thread, once, or every `interval` ms while registered.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
  private static TencentLocationManager instance;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Map<TencentLocationListener, Runnable> active = new HashMap<>();

  private TencentLocationManager() {}

  public static synchronized TencentLocationManager getInstance(Context context) {
    if (instance == null) instance = new TencentLocationManager();
    return instance;
  }

  /** Returns 0 when the request is accepted. */
  public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
    removeUpdates(listener);
    Runnable tick = new Runnable() {
      @Override
      public void run() {
        if (active.get(listener) != this) return;
        if (request.interval <= 0) active.remove(listener);
        else handler.postDelayed(this, request.interval);
        TencentLocation fix = current();
        if (fix == null) listener.onLocationChanged(null, 2, "no location set");
        else listener.onLocationChanged(fix, 0, "OK");
      }
    };
    active.put(listener, tick);
    handler.post(tick);
    return 0;
  }

  public void removeUpdates(TencentLocationListener listener) {
    Runnable r = active.remove(listener);
    if (r != null) handler.removeCallbacks(r);
  }

  static TencentLocation current() {
    String s = System.getProperty("tencent.location");
    if (s == null || s.trim().isEmpty()) return null;
    String[] p = s.split(",", -1);
    try {
      return new TencentLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
          p.length > 2 ? p[2].trim() : "Unknown", p.length > 3 ? p[3].trim() : "Unknown", p.length > 4 ? p[4].trim() : "Unknown");
    } catch (RuntimeException e) {
      return null;
    }
  }
}
