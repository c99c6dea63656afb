/*
 * Checks for updates and downloads update packages, reporting integer status codes through
 * callbacks instead of throwing. checkUpdate asks the update server whether a newer package exists
 * and passes the result to a CheckCallback. download fetches a described package into a local
 * file, resuming from a ".dr" record next to that file, and checks the file hash before reporting
 * to a DownloadCallback. Both paths share one HTTP client and release it after each request;
 * cancel forwards to that client.
 */
package com.huawei.hms.update.ota;

import android.content.Context;

import com.huawei.hms.utils.HashUtils;
import com.huawei.hms.utils.HexUtils;
import com.huawei.hms.utils.IoUtils;
import com.huawei.hms.utils.Preconditions;
import com.huawei.hms.utils.log.HmsLog;
import com.huawei.hms.update.HmsVersion;
import com.huawei.hms.update.http.DownloadCanceledException;
import com.huawei.hms.update.http.HttpClient2;
import com.huawei.hms.update.http.HttpDownloader;
import com.huawei.hms.update.ota.api.CheckCallback;
import com.huawei.hms.update.ota.api.DownloadCallback;
import com.huawei.hms.update.ota.api.UpdateClient;
import com.huawei.hms.update.ota.api.UpdateInfo2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * Checks for and downloads updates of HMS-app.
 */

public class OtaUpdater implements UpdateClient {
    /**
     * Shared by checks and downloads, so cancel reaches whichever request is using it at that
     * moment.
     */
    private final HttpClient2 downloader = new HttpDownloader();

    private final Context context;

    public OtaUpdater(Context ctx) {
        context = ctx;
    }

    /**
     * Compares the hex digest of the whole file with the expected hash, ignoring letter case; a
     * null digest never verifies.
     */
    private static boolean verifyFileHash(String expectedHash, File fileToBeVerified)  {
        byte[] fileHash = HashUtils.digest(fileToBeVerified);
        if (fileHash == null) {
            return false;
        }
        String actualHash = HexUtils.toHexString(fileHash, true);
        return actualHash.equalsIgnoreCase(expectedHash);
    }

    @Override
    public void cancel()  {
        HmsLog.i("OtaUpdate", "Enter cancel.");
        downloader.cancel();
    }

    @Override
    public void checkUpdate(CheckCallback callback) {
        Preconditions.checkNotNull(callback, "callback must not be null.");

        UpdateChecker checker = new UpdateChecker(callback);
        try {
            HmsLog.i("OtaUpdate", "Check update-info from server.");
            checker.runCheck();
        } catch (DownloadCanceledException e) {
            HmsLog.w("OtaUpdate", "Canceled to download the update file.");
            // A canceled check is reported as status 2 with no update info, the same code that
            // download uses for cancellation.
            checker.notifyResult(2, null);
        }
    }

    @Override
    public void download(UpdateInfo2 updateInfo, File localFile, DownloadCallback callback) {
        Preconditions.checkNotNull(updateInfo, "updateInfo must not be null.");
        Preconditions.checkNotNull(localFile, "localFile must not be null.");
        Preconditions.checkNotNull(callback, "callback must not be null.");

        DownloadTask task = new DownloadTask(callback, updateInfo);
        try {
            // Canonicalizing resolves the real parent directory first; an IOException here is
            // reported as status 1.
            localFile = localFile.getCanonicalFile();
            File dir = localFile.getParentFile();
            // mkdirs returns false when the directory already exists, and the isDirectory check
            // stops that case from counting as a failure.
            if (dir == null || (!dir.mkdirs() && !dir.isDirectory())) {
                HmsLog.e("OtaUpdate", "Failed to create directory for downloading file.");
                task.reportProgress(1, 0, 0);
                return;
            }

            // Requires at least three times the package size of usable space.
            if (dir.getUsableSpace() < (3 * updateInfo.size)) {
                HmsLog.e("OtaUpdate", "No space for downloading file.");
                task.reportProgress(202, 0, 0);
                return;
            }

            HmsLog.i("OtaUpdate", "Download the update file from server.");
            task.runDownload(localFile);
        } catch (DownloadCanceledException e) {
            HmsLog.w("OtaUpdate", "Canceled to download the update file.");
            task.reportProgress(2, 0, 0);
        } catch (IOException e) {
            HmsLog.e("OtaUpdate", "Failed to get canonical path.", e);
            task.reportProgress(1, 0, 0);
        }
    }

    /**
     * Groups one download's callback, package description and resume record. ProgressOutputStream
     * reads store and updateInfo directly.
     */
    class DownloadTask {
        final DownloadRecord store;
        final UpdateInfo2 updateInfo;
        private final DownloadCallback callback;

        DownloadTask(DownloadCallback callback, UpdateInfo2 updateInfo) {
            this.callback = callback;
            this.updateInfo = updateInfo;
            this.store = new DownloadRecord();
        }

        private OutputStream createStream(final RandomAccessFile file)  {
            return new ProgressOutputStream(this, file);
        }

        void reportProgress(int status, int received, int total)  {
            if (callback != null) {
                callback.onDownloading(status, received, total);
            }
        }

        /**
         * Download the update file with resuming.
         */
        void runDownload(File localFile) throws DownloadCanceledException {
            // A non-positive size or a missing URL fails with status 1 before any file is opened.
            if (updateInfo.size <= 0 || updateInfo.url == null || updateInfo.url.isEmpty()) {
                reportProgress(1, 0, 0);
                return;
            }

            RandomAccessFile file = null;
            OutputStream progress = null;
            try {
                // In "rwd" mode, file content is written through on each write. setLength fixes
                // the file at exactly the package size, which also cuts off any longer leftover
                // content.
                file = new RandomAccessFile(localFile, "rwd");
                file.setLength(updateInfo.size);
                progress = createStream(file);

                int code;
                // The record next to the file must load and match the URL, size and hash. If it
                // shows fewer bytes than the size, both the file pointer and the range request
                // start at the stored offset. If it shows the full size, a file that verifies is
                // reported done with no request, and one that fails is downloaded again from the
                // start. Any other case resets the record and fetches the whole file.
                if (store.load(localFile.getPath() + ".dr") && store.matchesSource(updateInfo.url, updateInfo.size, updateInfo.hash)) {
                    if (store.getReceived() != store.getFileSize()) {
                        file.seek(store.getReceived());
                        code = downloader.downloadRange(updateInfo.url, progress, store.getReceived(), store.getFileSize());
                    } else {
                        if (verifyFileHash(updateInfo.hash, localFile)) {
                            reportProgress(0, 0, 0);
                            return;
                        }
                        // initialize sets the received count back to zero, so the record counts
                        // from byte 0, just as the full GET writes from the start of the file.
                        store.initialize(updateInfo.url, updateInfo.size, updateInfo.hash);
                        code = downloader.get(updateInfo.url, progress);
                    }
                } else {
                    store.initialize(updateInfo.url, updateInfo.size, updateInfo.hash);
                    code = downloader.get(updateInfo.url, progress);
                }

                HmsLog.i("OtaUpdate", "Download the package of HMS , HTTP code: " + code);
                // 200 from a full GET and 206 from a range request both count as success. After
                // that, the hash decides between status 0 and 203.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    reportProgress(1, 0, 0);
                    return;
                }

                if (verifyFileHash(updateInfo.hash, localFile)) {
                    reportProgress(0, 0, 0);
                } else {
                    reportProgress(203, 0, 0);
                }
            } catch (IOException e) {
                HmsLog.e("OtaUpdate", "Failed to download HMS-app.", e);
                reportProgress(1, 0, 0);
            } finally {
                // Also runs on the early returns inside the try, so the shared client is released
                // and the file closed even when nothing was transferred.
                downloader.release();
                IoUtils.closeQuietly(progress);
                IoUtils.closeQuietly(file);
            }
        }
    }

    /**
     * Runs the check in two steps. queryServer stores the base URL from the check reply, and
     * fetchFileList then reads the file list under that URL and builds the UpdateInfo2. runCheck
     * calls them in that order and turns the outcome into a status.
     */
    private class UpdateChecker {
        private final CheckCallback callback;
        private UpdateInfo2 updateInfo;
        private String baseUrl;

        UpdateChecker(CheckCallback callback) {
            this.callback = callback;
        }

        private int queryServer() throws IOException, DownloadCanceledException {
            int code;
            CheckRequest request = new CheckRequest(context);

            InputStream from = null;
            OutputStream to = null;
            try {
                // The request JSON is posted as bytes in the default charset; the reply is
                // collected in memory and decoded as UTF-8.
                from = new ByteArrayInputStream(request.buildRequest().toString().getBytes(Charset.defaultCharset()));
                to = new ByteArrayOutputStream();
                code = downloader.post("https://query.update.example/v2/CheckEx.action", from, to);

                if (code == HttpURLConnection.HTTP_OK) {
                    CheckResult result = CheckResult.parse(new String(((ByteArrayOutputStream) to).toByteArray(), "UTF-8"));
                    // baseUrl stays null if the reply has no usable download URL, and runCheck
                    // reports that as status 103.
                    baseUrl = result.getDownloadUrl();
                }
            } finally {
                IoUtils.closeQuietly(to);
                IoUtils.closeQuietly(from);
                downloader.release();
            }

            return code;
        }

        private int fetchFileList() throws IOException, DownloadCanceledException {
            int code;
            OutputStream to = null;
            try {
                to = new ByteArrayOutputStream();
                // baseUrl ends in exactly one slash, so a base of "base/" gives
                // "base/full/filelist.xml"; the package URL is built the same way under "full/".
                code = downloader.get(baseUrl + "full/filelist.xml", to);

                if (code == HttpURLConnection.HTTP_OK) {
                    FileList fileList = FileList.parse(new String(((ByteArrayOutputStream) to).toByteArray(), "UTF-8"));

                    UpdateInfo2.UpdateInfoBuilder builder = new UpdateInfo2.UpdateInfoBuilder();
                    builder.setVersionCode(fileList.getVersion());
                    builder.setUrl(baseUrl + "full/" + fileList.getFileName());
                    builder.setHash(fileList.getHash());
                    builder.setSize(fileList.getSize());
                    updateInfo = builder.build();
                }
            } finally {
                IoUtils.closeQuietly(to);
                downloader.release();
            }

            return code;
        }

        void runCheck() throws DownloadCanceledException {
            try {
                // Request for availability of new version of HMS-app.
                int code = queryServer();
                HmsLog.i("OtaUpdate", "Check whether has a new version of HMS, HTTP code: " + code);
                if (code != HttpURLConnection.HTTP_OK) {
                    notifyResult(1, null);
                    return;
                }

                // There is no update-info for new version of HMS.
                if (baseUrl == null) {
                    notifyResult(103, null);
                    return;
                }

                // Request the update-info of new version of HMS-app.
                code = fetchFileList();
                HmsLog.i("OtaUpdate", "Request the update-info of the new version of HMS, HTTP code: " + code);
                if (code != HttpURLConnection.HTTP_OK) {
                    notifyResult(1, null);
                    return;
                }

                // A missing info, or a version code below HmsVersion.versionCode, gives 103; an
                // equal or higher code is returned with status 0.
                if (updateInfo == null || updateInfo.versionCode < HmsVersion.versionCode) {
                    notifyResult(103, null);
                } else {
                    notifyResult(0, updateInfo);
                }
            } catch (IOException e) {
                HmsLog.i("OtaUpdate", "Failed to check update HMS-app.", e);
                notifyResult(1, null);
            }
        }

        void notifyResult(int result, UpdateInfo2 updateInfo) {
            if (callback != null) {
                callback.onCheckResult(result, updateInfo);
            }
        }
    }
}
