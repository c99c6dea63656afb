// Stands in for the Tencent location SDK's location fix (the app's scrambled com.tencent.a.a.b:
// g() latitude, a() longitude, c() province, j() city, f() district, h() city code).
package com.tencent.map.geolocation;

public final class TencentLocation {
  private final double latitude, longitude;
  private final String province, city, district;

  public TencentLocation(double latitude, double longitude, String province, String city, String district) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.province = province;
    this.city = city;
    this.district = district;
  }

  public double getLatitude() { return latitude; }

  public double getLongitude() { return longitude; }

  public String getProvince() { return province; }

  public String getCity() { return city; }

  public String getDistrict() { return district; }

  public String getCityCode() { return ""; }
}
