/*
 * Builds account sign-in and sign-out requests as tasks and turns sign-in reply intents into
 * result objects. signIn gathers the client's scope URIs and permission strings into a SignInReq
 * and wraps it in a SignInTask under "hwid.signin". When that task completes, it copies the
 * reply's return code into the reply intent and calls back into getSignInResultFromIntent. signOut
 * sends an empty SignOutReq under "hwid.signout" and reports status 0 whatever the reply holds.
 */
package com.huawei.hms.support.api.hwid.signinout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.BaseTask;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.PermissionInfo;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.entity.hwid.SignInReq;
import com.huawei.hms.support.api.entity.hwid.SignOutReq;
import com.huawei.hms.support.api.entity.hwid.SignOutResp;
import com.huawei.hms.support.api.hwid.HuaweiIdApi;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.hwid.SignOutResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * HuaweiIdApi 接口实现类
 * @see com.huawei.hms.support.api.hwid.HuaweiIdApi
 */
public class HuaweiIdApiImpl implements HuaweiIdApi {
    
    /**
     * Task for "hwid.signout" whose completion handler turns the service reply into a
     * SignOutResult.
     */
    static class SignOutTask extends BaseTask
    {
        public SignOutTask(ApiClient apiClient, String strURI, IMessageEntity requestBody)
        {
            super(apiClient, strURI, requestBody);
        }

        /**
         * Reads nothing from the reply, so every completed sign-out yields status code 0.
         */
        public SignOutResult buildSignOutResult(SignOutResp signOutResp)
        {
            SignOutResult result = new SignOutResult();
            //忽略 SignOutResp，始终返回成功
            result.setStatus(new Status(0));
            return result;
        }

        @Override
        public Result onComplete(IMessageEntity ime) {
            // The cast assumes the reply entity is a SignOutResp; any other type throws
            // ClassCastException here even though its content is never used.
            return buildSignOutResult((SignOutResp)ime);
        }
    }
    
    @Override
    public SignInResult getSignInResultFromIntent(Intent intent) {
    	// Stays null unless the intent has extras; the fallback at the end builds its own result.
    	SignInResult result = null;
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing RET_CODE counts as 0, which takes the success branch and reads the
                // account fields.
                int retCode    = bundle.getInt("RET_CODE", 0);
                Status retStatus = new Status(retCode);
                result = new SignInResult(retStatus);
                result.setStatus(retStatus);
                if (retCode != 0) { //返回PendingIntent
                    // With a non-zero code no account fields are parsed; the whole intent is kept
                    // as data so the caller can act on it.
                    result.setData(intent);
                } else { //返回SignInHuaweiId对象
                    String accessToken  = bundle.getString("ACCESSTOKEN", "");
                    String displayName  = bundle.getString("DISPLAY_NAME", "");
                    String genderStr    = bundle.getString("GENDER");
                    // An empty or absent GENDER becomes 0. A non-numeric value makes
                    // Integer.parseInt throw NumberFormatException out of this method, and STATUS
                    // below behaves the same way.
                    int gender          = Integer.parseInt(TextUtils.isEmpty(genderStr) ? "0" : genderStr);
                    String unionId      = bundle.getString("USER_ID", "");
                    String openId       = bundle.getString("OPEN_ID", "");
                    // PHOTO_URL has no default and may be null, unlike the string fields above,
                    // which fall back to "".
                    String photoUrl     = bundle.getString("PHOTO_URL");
                    String statusStr    = bundle.getString("STATUS");
                    int status          = Integer.parseInt(TextUtils.isEmpty(statusStr) ? "0" : statusStr);
                    String scope_       = bundle.getString("SCOPE");
                    
                    Set<Scope> scopeList = new HashSet<Scope>();
                    if (scope_ != null) {
                        // Scopes arrive as one space-separated string. For example, "a b" gives
                        // two Scope objects, while "a  b" (two spaces) also yields an empty token
                        // that becomes a Scope.
                        String[] scopes = scope_.split(" ");
                        for (String scope : scopes)
                            scopeList.add(new Scope(scope));
                    }
                    result.setSignInHuaweiId(SignInHuaweiId.build(openId, unionId, displayName, photoUrl, accessToken, status, gender, scopeList));
                }
                return result;
            }
        }
        
        // Reached when the intent or its extras are null; the result carries status 2003 and no
        // account.
        Status status = new Status(2003);
        result = new SignInResult(status);
        return result;
    }
    
    /**
     * 请求华为帐号登录,异步接口
     *
     * @param apiClient apiClient对象,apiClient里请求的scopes信息，由应用自行在实例化apiClient对象时设置.
     * @return 登录结果的 PendingResult
     */
    @Override
    public PendingResult<SignInResult> signIn(final HuaweiApiClient apiClient) {
        // Both casts require the concrete client class; any other HuaweiApiClient implementation
        // throws ClassCastException.
        List<Scope> scopes = ((com.huawei.hms.api.internal.b)apiClient).a();
        List<PermissionInfo> pList = ((com.huawei.hms.api.internal.b)apiClient).b();
        
        // Sets collapse repeated scope URIs and permission strings into one entry each before they
        // go into the request.
        Set<String> scopeStrings = new HashSet<String>();
        for(Scope scope :scopes) {
            scopeStrings.add(scope.getScopeUri());
        }
        
        Set<String> permissionStrings = new HashSet<String>();
        for(PermissionInfo pInfo :pList) {
            permissionStrings.add(pInfo.getPermission());
        }

        SignInReq req = new SignInReq(scopeStrings, permissionStrings);
        // The task gets this instance so its completion can reuse getSignInResultFromIntent; the
        // task itself is returned as the PendingResult.
        SignInTask result = new SignInTask(this, apiClient, "hwid.signin", req);
        return result;
    }
    
    @Override
    public PendingResult<SignOutResult> signOut(final HuaweiApiClient apiClient) {
        SignOutTask result = new SignOutTask(apiClient, "hwid.signout", new SignOutReq());
        return result;
    }
}
