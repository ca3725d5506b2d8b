package com.hh.frame.common.util;

import java.lang.Character.UnicodeBlock;

/**
 * Stand-in for the maker's CharUtil (com.hh.frame, not available): sorts characters into the kinds
 * a Chinese or English text holds; anything else is OTHER.
 */
public class CharUtil {

    public enum CharType {
        LETTER, DIGIT, PUNCTUATION, CHINESE, CHINESE_PUNCTUATION, OTHER
    }

    public static CharType checkType(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return CharType.LETTER;
        }
        if (c >= '0' && c <= '9') {
            return CharType.DIGIT;
        }
        if (c > ' ' && c < 127) {
            return CharType.PUNCTUATION;
        }
        UnicodeBlock b = UnicodeBlock.of(c);
        if (b == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || b == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
            return CharType.CHINESE;
        }
        if (b == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || b == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || b == UnicodeBlock.GENERAL_PUNCTUATION) {
            return CharType.CHINESE_PUNCTUATION;
        }
        return CharType.OTHER;
    }

    /** True when a non-space character is OTHER, as in a UTF-8 text read as ISO-8859-1. */
    public static boolean hasUnknownChar(char[] chars) {
        for (char c : chars) {
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c) && checkType(c) == CharType.OTHER) {
                return true;
            }
        }
        return false;
    }
}
