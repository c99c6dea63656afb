// Stands in for the HMS SDK's Huawei-ID sign-in request (scopes and permissions).
package com.huawei.hms.support.api.entity.hwid;

import com.huawei.hms.core.aidl.IMessageEntity;

import java.util.Set;

public class SignInReq implements IMessageEntity {
  public final Set<String> scopes;
  public final Set<String> permissions;

  public SignInReq(Set<String> scopes, Set<String> permissions) {
    this.scopes = scopes;
    this.permissions = permissions;
  }
}
