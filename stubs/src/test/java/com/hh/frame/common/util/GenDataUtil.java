package com.hh.frame.common.util;

import java.util.Random;

/**
 * Stand-in for the maker's GenDataUtil (com.hh.frame, not available), for the tests: random text.
 */
public class GenDataUtil {
    private static final String PARTS = "北京上海广州深圳杭州市区路街号楼栋单元室中山人民解放建设123456789";
    private static final Random RANDOM = new Random();

    /** Random address-like text of n characters. */
    public static String getAddress(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(PARTS.charAt(RANDOM.nextInt(PARTS.length())));
        }
        return sb.toString();
    }
}
