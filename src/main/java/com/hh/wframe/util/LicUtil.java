package com.hh.wframe.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * The licence file. days2Expired is a stand-in: the licence format is the maker's and no key may be
 * made for it, so it refuses every licence file (0 days left).
 */
public class LicUtil {

	public static File getLicFile() throws URISyntaxException {
		return new File(ConfigUtil.getWebDir() + "/" + ConfigUtil.LIC_FILE);
	}

	public static int days2Expired(File licFile) {
		return 0;
	}
}
