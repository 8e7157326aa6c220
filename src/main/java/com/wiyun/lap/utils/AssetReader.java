/*
 * Loads a whole asset file into a string: it reads the file in 4 KB chunks into memory and decodes
 * the bytes as UTF-8.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetReader
{

    public static String readAsset(Context context, String filename) {
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte data[] = new byte[4096];
            int readLen;
            while ((readLen = is.read(data)) != -1) {
                bos.write(data, 0, readLen);
            }
            return new String(bos.toByteArray(), "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(is);
        }
        // Any failure, such as a missing asset, is printed and gives a null result, so callers
        // must check for null.
        return null;
    }
}
