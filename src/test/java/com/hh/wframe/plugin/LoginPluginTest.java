/*
 * Covers login. DefaultLoginPlugin refuses a wrong check code, a blank password, a missing licence
 * file and one holding arbitrary text. LoginService stores and reads users, SessionUtil turns a
 * Usr into a SessionUser, and LogService writes a log row. LDAPLoginPlugin binds against an
 * in-memory directory. The tests share ConfigUtil's parameter map, so each test that changes it
 * reloads it with loadParam afterwards.
 */
package com.hh.wframe.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.util.EncryptUtil;
import com.hh.wframe.TestDb;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.log.LogEnum;
import com.hh.wframe.service.log.LogService;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.LicUtil;
import com.hh.wframe.util.SessionUtil;

import java.io.File;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LoginPluginTest {

    @BeforeClass
    public static void init() throws Exception {
        // Runs once for the class; the tests below depend on the loaded parameters and on the
        // database settings written to the JDBC file.
        TestDb.init();
    }

    /**
     * Builds a request that carries only the user and pass parameters the plugins read.
     */
    private static MockHttpServletRequest login(String user, String pass) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setParameter("user", user);
        req.setParameter("pass", pass);
        return req;
    }

    @Test
    public void defaultLoginRefusals() throws Exception {
        DefaultLoginPlugin plugin = new DefaultLoginPlugin();
        MockHttpServletRequest req = login("tom", "pw");
        req.setParameter("code", "1234");
        // The session code 9999 differs from the submitted 1234, and forcing NEED_CODE_DEFAULT on
        // makes the plugin compare them, so auth fails with the check-code message.
        SessionUtil.setCode(req, "9999");
        ConfigUtil.getParamMap().put("NEED_CODE_DEFAULT", "true");
        assertFalse(plugin.auth(req));
        assertEquals("校验码不正确！", plugin.getErrInfo());
        // Reloading drops the forced NEED_CODE_DEFAULT. The later calls reuse the same req, with
        // its mismatched code, and fail on the licence instead of the code.
        ConfigUtil.loadParam();

        // A password that is only a space counts as empty.
        assertFalse(plugin.auth(login("tom", " ")));
        assertEquals("参数pass值为空", plugin.getErrInfo());

        // The licence file is removed here and deleted again in finally, so no licence is left
        // behind. Messages are matched by prefix because button markup follows the text.
        File lic = LicUtil.getLicFile();
        FileUtils.deleteQuietly(lic);
        assertFalse(plugin.auth(req));
        assertTrue(plugin.getErrInfo(), plugin.getErrInfo().startsWith("许可证不存在,请重新上传!<button"));
        FileUtils.writeStringToFile(lic, "licence", "UTF-8");
        try {
            assertFalse(plugin.auth(req));
            assertTrue(plugin.getErrInfo(), plugin.getErrInfo().startsWith("许可证已过期,请重新上传!<button"));
        } finally {
            FileUtils.deleteQuietly(lic);
        }
    }

    @Test
    public void behindTheLicenceCheck() throws Exception {
        // Clears any row left by an earlier run, so get("lp_tom") finds only the row added here.
        LoginService service = new LoginService(null);
        service.getConn().createStatement().executeUpdate("delete from usr where name='lp_tom'");
        Usr usr = new Usr();
        usr.setName("lp_tom");
        usr.setPass(EncryptUtil.md5("pw"));
        usr.setRole("admin");
        usr.setRoles("admin,user");
        usr.setPid(3);
        usr.setEnabled(true);
        // addRetIntKey returns the generated key, which the session user and the log query are
        // checked against.
        int id = service.addRetIntKey(usr);

        usr = service.get("lp_tom");
        // Pins the stored pass to a fixed string, so any change in how the hash is made or stored
        // fails here.
        assertEquals("8fe4c11451281c094a6578e6ddbf5eed", usr.getPass());
        assertNull(service.get("lp_nobody"));

        MockHttpServletRequest req = login("lp_tom", "pw");
        // The comma-separated roles string becomes a list on the session user.
        SessionUtil.put2Session(req, usr);
        SessionUser sUser = SessionUtil.getUser(req);
        assertEquals(id, sUser.getId());
        assertEquals("lp_tom", sUser.getName());
        assertEquals(Arrays.asList("admin", "user"), sUser.getRoles());

        Timestamp time = Timestamp.valueOf("2026-01-02 03:04:05");
        // The log row takes its user id and name from the session user passed to LogService.
        new LogService(sUser).addLog(LogEnum.LOGIN.name(), "上线", time);
        ResultSet rs = service.getConn().createStatement().executeQuery(
                "select usr_name, type, content, time from log where usr_id=" + id + " order by id desc");
        assertTrue(rs.next());
        assertEquals("lp_tom", rs.getString(1));
        assertEquals("LOGIN", rs.getString(2));
        assertEquals("上线", rs.getString(3));
        assertEquals(time, rs.getTimestamp(4));
    }

    @Test
    public void ldapLogin() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the directory pick a free port, which is read back later with getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        // The logins below pass this entry's full DN as the user and its userPassword as the
        // password.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: cn=tom,dc=example,dc=com", "objectClass: person", "cn: tom", "sn: t", "userPassword: secret");
        server.startListening();
        String dn = "cn=tom,dc=example,dc=com";
        LDAPLoginPlugin plugin = new LDAPLoginPlugin();
        try {
            // With LOGIN_IP_PORT removed, the plugin refuses with a configuration message.
            ConfigUtil.getParamMap().remove("LOGIN_IP_PORT");
            assertFalse(plugin.auth(login(dn, "secret")));
            assertEquals("config.xml中LOGIN_IP_PORT参数配置不能为空", plugin.getErrInfo());

            // Points the plugin at the in-memory server. A wrong password returns the server's
            // LDAP error text.
            ConfigUtil.getParamMap().put("LOGIN_IP_PORT", "127.0.0.1:" + server.getListenPort());
            assertTrue(plugin.auth(login(dn, "secret")));
            assertFalse(plugin.auth(login(dn, "wrong")));
            assertTrue(plugin.getErrInfo(), plugin.getErrInfo().contains("LDAP: error code 49"));
            // An empty password gets its own message instead of an LDAP error.
            assertFalse(plugin.auth(login(dn, "")));
            assertEquals("用户名或密码为空", plugin.getErrInfo());
        } finally {
            // Stops the server and restores the parameter map even when an assertion fails.
            server.shutDown(true);
            ConfigUtil.loadParam();
        }
    }
}
