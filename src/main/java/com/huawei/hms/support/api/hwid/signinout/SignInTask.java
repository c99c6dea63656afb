/*
 * Carries a sign-in request and, when the reply arrives, converts it into a SignInResult by
 * reusing the owning API object's intent parsing. That way, replies from the service and intents
 * handed back to the app are read by the same code.
 */
package com.huawei.hms.support.api.hwid.signinout;

import android.content.Intent;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.BaseTask;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.hwid.SignInResp;
import com.huawei.hms.support.api.hwid.SignInResult;

class SignInTask extends BaseTask
{
    /**
     * Used only to reach getSignInResultFromIntent.
     */
    final HuaweiIdApiImpl owner;

    SignInTask(HuaweiIdApiImpl owner, ApiClient apiClient, String strURI, IMessageEntity requestBody)
    {
        super(apiClient, strURI, requestBody);
        this.owner = owner;
    }

    public SignInResult buildSignInResult(SignInResp signInResp)
    {
        Intent intent = signInResp.getData();
        // Copying the return code into the extras lets the parser read it as RET_CODE. A non-zero
        // code makes the parser keep the intent for the caller instead of building an account.
        intent.putExtra("RET_CODE", signInResp.getRetCode());
        return owner.getSignInResultFromIntent(intent);
    }

    @Override
    public Result onComplete(IMessageEntity ime) {
        return buildSignInResult((SignInResp)ime);
    }
}
