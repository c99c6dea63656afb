/*
 * Callback for upload progress: bytes sent so far, total bytes, progress and speed.
 */
package com.cysaro.host.utils.common.http;

public interface UploadProgressInterface {
	void upProgress(long currentSize, long totalSize, float progress, long speed);
}
