// Stands in for the HMS SDK's pending result of a call to the HMS Core app.
package com.huawei.hms.support.api.client;

public interface PendingResult<R extends Result> {
}
