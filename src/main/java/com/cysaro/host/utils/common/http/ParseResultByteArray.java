/*
 * Parses a response into raw bytes, reading the whole body into memory and unzipping it first when
 * the response is gzip-encoded. Any exception while reading makes parseTypeOfValue return null,
 * and parseTypeOfFile always returns null.
 */
package com.cysaro.host.utils.common.http;

import android.text.TextUtils;

import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ParseResultByteArray implements IParseResponse {
	public static final String PARSE_NAME="ResultByteArray";
	@Override
	public byte[] parseTypeOfValue(RequestBuilder request, Response response) {
		InputStream is = null;
        ByteArrayOutputStream bos = null;
        byte[] data = null;
        try {
            is = response.body().byteStream();
            // The gzip wrapper replaces is, so the finally block closes the wrapper and, through
            // it, the body stream.
            if (isGzip(response)) {
                is = new GZIPInputStream(is);
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            int len = 0;
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1204];
            // read returns -1 only at the end of the stream; each chunk is copied up to len, so a
            // short last read adds no stale bytes.
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            data = bos.toByteArray();

        } catch (Exception e) {
            // On failure data stays null, so callers must treat null as a failed read.
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return data;
	}

	@Override
	public Object parseTypeOfFile(RequestBuilder request, Response response) {
		return null;
	}
	private boolean isGzip(Response httpResponse) {
        String s = httpResponse.header("Content-Encoding");
        // The header counts as gzip when its value contains "gzip". For example,
        // "gzip" matches and "br" or "deflate" does not.
        return !TextUtils.isEmpty(s) && s.contains("gzip");
    }

}
