package com.hh.wframe.util;

public class ReqUtil {

    /**
     * The prefix of a log line naming the request, that is the thread serving it.
     */
    public static String getLog() {
        return "[" + Thread.currentThread().getName() + "]";
    }
}
