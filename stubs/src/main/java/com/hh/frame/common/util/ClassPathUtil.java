package com.hh.frame.common.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Stand-in for the maker's ClassPathUtil (com.hh.frame, not available).
 */
public class ClassPathUtil {

    /**
     * The folder holding WEB-INF when the class is loaded from WEB-INF/classes or WEB-INF/lib,
     * else the folder of its class path entry.
     */
    public static String getWebContentDir(Class<?> c) throws URISyntaxException {
        File entry = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (File f = entry; f != null; f = f.getParentFile()) {
            if ("WEB-INF".equals(f.getName())) {
                return f.getParentFile().getAbsolutePath();
            }
        }
        return (entry.isDirectory() ? entry : entry.getParentFile()).getAbsolutePath();
    }
}
