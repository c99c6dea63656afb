// Stands in for the Tencent place-search SDK's reverse-geocode answer (result is null when unknown).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
  public ReverseAddressResult result;

  public static class ReverseAddressResult {
    public String address;
  }
}
