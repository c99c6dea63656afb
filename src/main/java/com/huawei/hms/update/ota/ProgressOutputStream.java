/*
 * Writes downloaded bytes into the package file at its current position and saves the running
 * count to the task's record after every write. It reports status 201 progress at most about once
 * a second, plus once when the count reaches the package size.
 */
package com.huawei.hms.update.ota;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Reports progress-event when it's refreshed.
 */

class ProgressOutputStream extends OutputStream {
    final RandomAccessFile file;
    final OtaUpdater.DownloadTask task;
    long lastReportTime = 0L;
    int written = 0;

    ProgressOutputStream(OtaUpdater.DownloadTask context, RandomAccessFile file) {
        this.task = context;
        this.file = file;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        file.write(buffer, offset, count);
        written = written + count;
        int received = task.store.saveRecord(written);

        long currentTime = System.currentTimeMillis();
        // Math.abs keeps reports coming if the clock moves backwards. For example, a 1000-byte
        // package written as 400 and then 600 bytes within one second is reported at 400, and
        // again at 1000 through the final check.
        if (Math.abs(currentTime - lastReportTime) > 1000L) {
            lastReportTime = currentTime;
            task.reportProgress(201, received, task.updateInfo.size);
        }

        if (received == task.updateInfo.size) {
            task.reportProgress(201, received, task.updateInfo.size);
        }
    }
}
