/*
 * Checks ConfigUtil after it loads config/etc/config.xml: the web dir, two parameters, the cached
 * product object and how ROLES is parsed.
 */
package com.hh.wframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class ConfigUtilTest {

    @Test
    public void config() throws Exception {
        ConfigUtil.loadParam();
        assertEquals(new File("config").getCanonicalFile(), new File(ConfigUtil.getWebDir()).getCanonicalFile());
        assertEquals("attach", ConfigUtil.getValue("ATCH_DIR"));
        assertEquals("127.0.0.1:389", ConfigUtil.getParamMap().get("LOGIN_IP_PORT"));
        assertSame(ConfigUtil.getProduct(), ConfigUtil.getProduct());

        // A role may carry a display name in brackets. A role without one maps to null but is
        // still a key, so the map has 2 entries.
        ConfigUtil.getParamMap().put("ROLES", "admin[管理员],guest");
        Map<String, String> roles = ConfigUtil.getRoleMap();
        assertEquals("管理员", roles.get("admin"));
        assertNull(roles.get("guest"));
        assertEquals(2, roles.size());
        ConfigUtil.loadParam();
    }
}
