// Stands in for the Tencent location SDK's listener (the app's scrambled com.tencent.a.a.a_2).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
  void onLocationChanged(TencentLocation location, int error, String reason);

  void onStatusUpdate(String name, int status, String desc);
}
