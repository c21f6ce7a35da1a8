/*
 * Decompresses gzip bytes fully in memory and decodes them as a string in the requested charset.
 * It returns null on null or empty input and on any IOException, including data that is not gzip
 * or an unknown charset name.
 */
package com.garrilix.wifi.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    /**
     * Returns true when there was nothing to close or close succeeded; false only if close threw
     * IOException.
     */
    public static boolean closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
                return true;
            } else {
                return true;
            }
        } catch (IOException ioe) {
            return false;
        }
    }


    /**
     * 对gzip数据进行解压,转为string返回
     *
     * @param data     压缩过的二进制数据
     * @param encoding 返回数据的编码
     * @return 解压成功返回toString后的对象, 解压失败返回null
     */

    public static String gunzipToString(byte[] data, String encoding) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gin = null;
        try {
            gin = new GZIPInputStream(in);
            // 1024 >> 2 is 256, so data is copied in 256-byte chunks.
            byte[] buff = new byte[1024 >> 2];
            int read;
            // read returns -1 at the end of the stream; each chunk read before that is appended to
            // out.
            while ((read = gin.read(buff)) >= 0) {
                out.write(buff, 0, read);
            }
            gin.close();
            return out.toString(encoding);
        } catch (IOException e) {

        } finally {
            closeQuietly(gin);
            closeQuietly(in);
            closeQuietly(out);
        }
        return null;
    }
}
