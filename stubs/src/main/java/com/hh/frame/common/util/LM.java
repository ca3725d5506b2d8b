package com.hh.frame.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's log manager (com.hh.frame, not available): java.util.logging under the
 * model's name.
 */
public class LM {

    public enum Model {
        WEB
    }

    public static void error(String model, Exception e) {
        Logger.getLogger(model).log(Level.SEVERE, e.getMessage(), e);
    }

    /** The message is formatted only when args are given, so a plain message may hold '%'. */
    public static void trace(String model, String fmt, Object... args) {
        Logger.getLogger(model).fine(args.length == 0 ? fmt : String.format(fmt, args));
    }
}
