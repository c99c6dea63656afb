// Stands in for the HMS SDK's client implementation (scrambled name com.huawei.hms.api.internal.b):
// a() the requested scopes, b() the requested permissions.
package com.huawei.hms.api.internal;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.entity.auth.PermissionInfo;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class b extends HuaweiApiClient {
  private final List<Scope> scopes;
  private final List<PermissionInfo> permissions;

  public b(List<Scope> scopes, List<PermissionInfo> permissions) {
    this.scopes = new ArrayList<>(scopes);
    this.permissions = new ArrayList<>(permissions);
  }

  public List<Scope> a() {
    return scopes;
  }

  public List<PermissionInfo> b() {
    return permissions;
  }
}
