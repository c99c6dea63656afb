// Stands in for the HMS SDK's requested permission.
package com.huawei.hms.support.api.entity.auth;

public class PermissionInfo {
  private final String permission;

  public PermissionInfo(String permission) {
    this.permission = permission;
  }

  public String getPermission() {
    return permission;
  }
}
