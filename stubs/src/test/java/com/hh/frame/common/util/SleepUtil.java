package com.hh.frame.common.util;

/**
 * Stand-in for the maker's SleepUtil (com.hh.frame, not available), for the tests.
 */
public class SleepUtil {

    public static void sleep100() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
