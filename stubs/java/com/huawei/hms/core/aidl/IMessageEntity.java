// Stands in for the HMS SDK's AIDL message marker: a request or response sent to the HMS Core app.
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}
