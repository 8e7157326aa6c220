/*
 * Gives cleanup code a close call that never throws a checked exception, so a finally block can
 * pass a stream that may still be null.
 */
package com.wiyun.lap.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {
    /**
     * Closes the stream if it is not null and drops any error from closing.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
