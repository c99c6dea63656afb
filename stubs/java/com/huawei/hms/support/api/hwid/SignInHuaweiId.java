// Stands in for the HMS SDK's signed-in Huawei account.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Set;

public class SignInHuaweiId {
  public final String openId, unionId, displayName, photoUrl, accessToken;
  public final int status, gender;
  public final Set<Scope> scopes;

  private SignInHuaweiId(String openId, String unionId, String displayName, String photoUrl, String accessToken,
      int status, int gender, Set<Scope> scopes) {
    this.openId = openId;
    this.unionId = unionId;
    this.displayName = displayName;
    this.photoUrl = photoUrl;
    this.accessToken = accessToken;
    this.status = status;
    this.gender = gender;
    this.scopes = scopes;
  }

  public static SignInHuaweiId build(String openId, String unionId, String displayName, String photoUrl,
      String accessToken, int status, int gender, Set<Scope> scopes) {
    return new SignInHuaweiId(openId, unionId, displayName, photoUrl, accessToken, status, gender, scopes);
  }
}
