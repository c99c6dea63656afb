/*
 * Turns the reply of an HMS message call into an intent result. The base task passes the reply
 * entity to onComplete, which hands it to toIntentResult to wrap the carried intent with a success
 * status.
 */
package com.huawei.hms.support.api.sns.intent;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.BaseTask;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.SNSIntentResp;
import com.huawei.hms.support.api.sns.IntentResult;

/**
 * Used to process HMS's intent.
 */
class SnsIntentAltTask extends BaseTask {
    SnsIntentAltTask(ApiClient apiClient, String uri, IMessageEntity entity) {
        super(apiClient, uri, entity);
    }

    /**
     * Always reports success; the status is not taken from the response.
     */
    public IntentResult toIntentResult(SNSIntentResp response) {
        IntentResult intentResult = new IntentResult();
        intentResult.setStatus(Status.SUCCESS);
        intentResult.setIntent(response.getIntent());
        return intentResult;
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The reply must be an SNSIntentResp, or the cast throws ClassCastException.
        return toIntentResult((SNSIntentResp) iMessageEntity);
    }
}
