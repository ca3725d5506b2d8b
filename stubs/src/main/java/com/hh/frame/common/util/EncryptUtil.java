package com.hh.frame.common.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's EncryptUtil (com.hh.frame, not available): MD5 through commons-codec.
 */
public class EncryptUtil {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }
}
