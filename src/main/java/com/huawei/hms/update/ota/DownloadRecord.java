/*
 * Keeps the resume state of one download in a small UTF-8 text file of KEY=value lines. The file
 * holds a digest of the source URI, the expected size and hash, and the number of bytes received
 * so far. load reads the file and remembers its path, which saveRecord later rewrites, and
 * initialize resets the state for a new source. matchesSource decides whether a loaded record
 * belongs to the current download, so that it can be resumed from getReceived.
 */
package com.huawei.hms.update.ota;

import android.util.Log;

import com.huawei.hms.utils.HashUtils;
import com.huawei.hms.utils.HexUtils;
import com.huawei.hms.utils.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Records the progress of an update file for resuming downloads.
 */

class DownloadRecord {

    /**
     * Set only by load, so saveRecord writes nothing until load has been called with a non-null
     * path.
     */
    private String filePath;

    private String uriHash;

    private int fileSize = 0;

    private String fileHash;

    /**
     * Byte offset that was already on disk when the record was loaded or initialized; saveRecord
     * adds to it but never changes it.
     */
    private int received = 0;

    private boolean isRecordFileValid(String path)  {
        File record = new File(path);
        // Files larger than 2048 bytes are rejected before any reading, since a valid record is
        // four short lines.
        return record.isFile() && record.exists() && (record.length() <= 2 * 1024);
    }

    private boolean parseLine(String line)  {
        // A line with no '=' or an empty value is skipped, and unknown keys are ignored. A
        // non-numeric size or count keeps the previous value.
        String[] pair = line.split("=");
        if (pair.length > 1) {
            if ("URI_HASH".equals(pair[0])) {
                uriHash = pair[1];
            } else if ("FILE_SIZE".equals(pair[0])) {
                try {
                    fileSize = Integer.parseInt(pair[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
            } else if ("FILE_HASH".equals(pair[0])) {
                fileHash = pair[1];
            } else if ("RECEIVED".equals(pair[0])) {
                try {
                    received = Integer.parseInt(pair[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * @return The total size of the update file.
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * Saves the update information to the record file.
     */
    public int saveRecord(int bytesWritten)  {
        // bytesWritten is the stream's running total for this download, so the stored count is the
        // start offset plus that total. For example, resuming at 4000 and then writing 1000 bytes
        // stores RECEIVED=5000. The total is returned even if writing the file fails.
        int total = received + bytesWritten;

        if (filePath != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("URI_HASH").append('=').append(uriHash).append('\n');
            builder.append("FILE_SIZE").append('=').append(fileSize).append('\n');
            builder.append("FILE_HASH").append('=').append(fileHash).append('\n');
            builder.append("RECEIVED").append('=').append(total).append('\n');

            FileOutputStream fos = null;
            BufferedWriter writer = null;
            try {
                // Each call rewrites the whole file, replacing all four previous lines.
                fos = new FileOutputStream(filePath);
                writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

                writer.write(builder.toString());
                writer.flush();
            } catch (FileNotFoundException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } catch (UnsupportedEncodingException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } catch (IOException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } finally {
                IoUtils.closeQuietly(writer);
                IoUtils.closeQuietly(fos);
            }
        }
        return total;
    }

    /**
     * Initializes for the new download-source.
     */
    public void initialize(String uri, int fileSize, String fileHash)  {
        if (uri != null) {
            // Only a hex digest of the URI is stored, built from the platform default charset;
            // matchesSource hashes the same way, so the two can be compared. A null uri keeps the
            // earlier digest.
            uriHash = HexUtils.toHexString(HashUtils.digest(uri.getBytes(Charset.defaultCharset())), false);
        }
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.received = 0;
    }

    /**
     * Loads the update information from the record file.
     */
    public boolean load(String path)  {
        filePath = path;
        if (filePath != null) {
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                if (isRecordFileValid(filePath)) {
                    fis = new FileInputStream(filePath);
                    reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        parseLine(line);
                    }
                    // Returns true as soon as the file was read, even if no line was parsed, so
                    // callers still need matchesSource.
                    return true;
                }
            } catch (FileNotFoundException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } catch (UnsupportedEncodingException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } catch (IOException e) {
                Log.e("DownloadRecord", "Failed to load Download Record.", e);
            } finally {
                IoUtils.closeQuietly(reader);
                IoUtils.closeQuietly(fis);
            }
        }
        return false;
    }

    /**
     * Gets the number of bytes of data received.
     */
    public int getReceived() {
        return received;
    }

    /**
     * Checks if the record matches the given download-source or not.
     */
    public boolean matchesSource(String uri, int fileSize, String fileHash)  {
        // The record matches only when the URI digest, the size and the hash all equal the stored
        // values. A null argument, or a record with no stored hash, never matches.
        if (uri == null || fileHash == null) {
            return false;
        }

        String hash = HexUtils.toHexString(HashUtils.digest(uri.getBytes(Charset.defaultCharset())), false);
        if (uriHash == null || !uriHash.equals(hash)) {
            return false;
        }

        if (this.fileSize == fileSize) {
            return this.fileHash != null && this.fileHash.equals(fileHash);
        }
        return false;
    }
}
