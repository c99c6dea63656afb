// Stands in for the HMS SDK's Huawei-ID sign-out request.
package com.huawei.hms.support.api.entity.hwid;

import com.huawei.hms.core.aidl.IMessageEntity;

public class SignOutReq implements IMessageEntity {
}
