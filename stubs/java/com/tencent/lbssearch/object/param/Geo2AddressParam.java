// Stands in for the Tencent place-search SDK's reverse-geocode request.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
  public Location location;

  public Geo2AddressParam location(Location location) {
    this.location = location;
    return this;
  }
}
