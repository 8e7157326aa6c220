/*
 * Logging entry point whose log method discards every message it receives.
 */
package com.wiyun.lap.utils;

public class Logger {
    public static void log(String message) {
    }
}
