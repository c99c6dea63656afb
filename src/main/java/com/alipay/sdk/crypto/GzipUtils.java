/*
 * Compresses and decompresses whole byte arrays as GZIP held entirely in memory. Each method pipes
 * bytes through a 4096-byte buffer between a ByteArrayInputStream and a ByteArrayOutputStream. The
 * GZIP stream sits on the output side for compress and on the input side for decompress. I/O
 * errors during the work propagate to the caller, while errors from the closing calls in finally
 * are swallowed.
 */
package com.alipay.sdk.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compress/decompress utilities.
 *
 */
public class GzipUtils {
    public static byte[] compress(byte[] data) throws java.io.IOException
    {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzipout = null;
        try
        {
            bais = new ByteArrayInputStream(data);
            baos = new ByteArrayOutputStream();
            gzipout = new GZIPOutputStream(baos);
            byte[] buf = new byte[4096];
            int read = -1;
            while ((read = bais.read(buf)) != -1)
            {
                gzipout.write(buf, 0, read);
            }
            gzipout.flush();
            // finish writes the remaining deflated data and the GZIP trailer into baos; without it
            // toByteArray would return an incomplete stream.
            gzipout.finish();
            // The result is taken before finally runs, so closing the streams afterwards does not
            // change it.
            return baos.toByteArray();
        }
        finally
        {
            if (bais != null)
            {
                try
                {
                    bais.close();
                }
                catch (Exception e)
                {
                }
            }

            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (Exception e)
                {
                }
            }

            if (gzipout != null)
            {
                try
                {
                    gzipout.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * GZIP解压缩
     * 
     * @param data 源字节数组
     * @return 解压缩后的字节数组
     * @throws java.io.IOException IO异常
     */
    public static byte[] decompress(byte[] data) throws java.io.IOException
    {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        GZIPInputStream gzipin = null;
        try
        {
            bais = new ByteArrayInputStream(data);
            // The constructor reads the GZIP header at once, so input that does not start with one
            // fails here with an IOException.
            gzipin = new GZIPInputStream(bais);
            byte[] buf = new byte[4096];
            int read = -1;
            baos = new ByteArrayOutputStream();
            // Loops until read returns -1 at the end of the data, so output of any size
            // accumulates in baos.
            while ((read = gzipin.read(buf, 0, buf.length)) != -1)
            {
                baos.write(buf, 0, read);
            }
            baos.flush();
            return baos.toByteArray();
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (Exception e)
                {
                }
            }

            if (gzipin != null)
            {
                try
                {
                    gzipin.close();
                }
                catch (Exception e)
                {
                }
            }

            if (bais != null)
            {
                try
                {
                    bais.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
