/*
 * Runs BaseService operations against the test database through two subclasses: LoginService on
 * the usr table and AttachService on attachments. tableService inserts three users, pages, sorts
 * and searches them with DbQuery, updates one and deletes them by id list. attachments stores an
 * uploaded file and a streamed one and reads them back through download responses and queries.
 */
package com.hh.wframe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hh.frame.row.base.BaseRow;
import com.hh.wframe.TestDb;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.service.attach.Attach;
import com.hh.wframe.service.attach.AttachService;
import com.hh.wframe.service.login.LoginService;
import com.hh.wframe.service.login.Usr;
import com.hh.wframe.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPart;

public class BaseServiceTest {

    @BeforeClass
    public static void init() throws Exception {
        TestDb.init();
    }

    /**
     * Fills every field except the name with fixed values, so the rows differ only by name.
     */
    static Usr usr(String name) {
        Usr u = new Usr();
        u.setName(name);
        u.setPass("p");
        u.setRoles("admin");
        u.setPid(0);
        u.setEnabled(true);
        return u;
    }

    private static String names(List<Usr> list) {
        return list.stream().map(Usr::getName).collect(Collectors.joining(","));
    }

    @Test
    public void tableService() throws Exception {
        LoginService s = new LoginService(null);
        // The backslash escapes _ in LIKE, so only names starting with bs_ match and rows of other
        // tests are left alone.
        s.getConn().createStatement().executeUpdate("delete from usr where name like 'bs\\_%'");
        int a = s.addRetIntKey(usr("bs_a"));
        // add returns the affected row count rather than the key, so the id is read back by name.
        assertEquals(1, s.add(usr("bs_b")));
        int b = s.get("bs_b").getId();
        int c = s.addRetIntKey(usr("bs_c"));
        assertTrue(a < b && b < c);

        DbQuery q = new DbQuery();
        q.setSql("select * from usr where name like 'bs\\_%'");
        q.setSortName("name");
        q.setAsc(true);
        // Sorted by name ascending, offset 1 with limit 1 skips bs_a and returns only bs_b.
        q.setOffset(1);
        q.setLimit(1);
        assertEquals("bs_b", names(s.get(q, Usr.class)));
        q.setAsc(false);
        q.setOffset(0);
        q.setLimit(2);
        assertEquals("bs_c,bs_b", names(s.get(q, Usr.class)));
        // count is not cut by the limit of 2 and counts all three matching rows.
        assertEquals(3, s.count(q));
        q.setSearchCols(Arrays.asList("roles", "name"));
        // Search is case-insensitive across the listed columns, so S_A matches only bs_a.
        q.setSearch("S_A");
        assertEquals("bs_a", names(s.get(q, Usr.class)));
        // A single quote in the search text is accepted and finds no rows.
        q.setSearch("o'x");
        assertEquals(0, s.count(q));

        Usr u = s.getOne(a, Usr.class);
        u.setRoles("user");
        u.setAuthPlugin("ldap");
        // Updates the row matched on the Usr.ID column and returns the count of changed rows.
        assertEquals(1, s.update(u, new String[] { Usr.ID }));
        assertEquals("user", s.getOne(a, Usr.class).getRoles());
        String json = JsonUtil.objToJson(s.getOne(a, Usr.class));
        // The auth plugin appears in JSON under its column name auth_plugin, and no valMap entry
        // appears.
        assertTrue(json, json.contains("\"auth_plugin\":\"ldap\"") && !json.contains("valMap"));
        assertEquals("bs_a", names(s.get(Usr.class, "select * from usr where id=" + a)));
        // A blank SQL string returns the whole table, the same as the call with no SQL.
        assertTrue(names(s.get(Usr.class, " ")).contains("bs_c"));
        assertTrue(names(s.get(Usr.class)).contains("bs_c"));

        assertEquals(1, s.del(a));
        // del takes a comma-separated id list and returns the number of rows removed. An empty
        // string removes nothing.
        assertEquals(2, s.del(b + "," + c));
        assertEquals(0, s.del(""));
        assertNull(s.get("bs_b"));
        try {
            // A service built with no table name refuses to add and throws the message checked
            // below.
            new BaseService(null) {
            }.add(new BaseRow());
            fail();
        } catch (Exception e) {
            assertEquals("表名不能为空", e.getMessage());
        }
    }

    /**
     * Builds a multipart request with a plain title field and a text/plain file part named file.
     */
    private static MockHttpServletRequest upload(String fileName, byte[] bytes) {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addPart(new MockPart("title", "x".getBytes()));
        MockPart part = new MockPart("file", fileName, bytes);
        part.getHeaders().setContentType(MediaType.TEXT_PLAIN);
        req.addPart(part);
        return req;
    }

    @Test
    public void attachments() throws Exception {
        AttachService s = new AttachService(null);
        // A form sent without a file fails and leaves no pool file busy, however often it is sent.
        for (int i = 0; i < 10; i++) {
            try {
                s.add(new MockHttpServletRequest(), 100);
                fail();
            } catch (Exception e) {
            }
        }
        // The stored name keeps the non-ASCII characters and the space exactly as uploaded.
        Attach a = s.add(upload("附件 1.txt", "hello".getBytes()), 100);
        assertEquals("附件 1.txt", s.getOne(a.getId()).getName());
        MockHttpServletResponse resp = new MockHttpServletResponse();
        s.downLoad(a.getId(), resp);
        // The name is percent-encoded as UTF-8 in filename*, so the space becomes %20. The length
        // is the 5 bytes of hello.
        assertEquals("attachment; filename*=UTF-8''%E9%99%84%E4%BB%B6%201.txt", resp.getHeader("Content-Disposition"));
        assertEquals("5", resp.getHeader("Content-Length"));
        assertEquals("text/plain", resp.getContentType());
        assertEquals("hello", resp.getContentAsString());

        byte[] pdf = "%PDF-1.4 \u4e2d".getBytes(StandardCharsets.UTF_8);
        // Stored from a stream with a name given directly. downLoadInline serves it inline as PDF
        // and returns the bytes unchanged, including the non-ASCII ones.
        Attach b = s.add("b.pdf", new ByteArrayInputStream(pdf));
        resp = new MockHttpServletResponse();
        s.downLoadInline(b.getId(), resp);
        assertEquals("inline; filename*=UTF-8''b.pdf", resp.getHeader("Content-Disposition"));
        assertEquals("application/pdf", resp.getContentType());
        assertTrue(Arrays.equals(pdf, resp.getContentAsByteArray()));

        // getByFileId takes a comma-separated id list, and an empty string gives an empty list.
        assertEquals(2, s.getByFileId(a.getId() + "," + b.getId()).size());
        assertEquals(0, s.getByFileId("").size());
        DbQuery q = new DbQuery();
        q.setSql("select * from attach where id in (" + a.getId() + "," + b.getId() + ")");
        q.setSortName("id");
        q.setAsc(true);
        q.setLimit(10);
        List<Attach> list = s.get(q);
        assertEquals("b.pdf", list.get(1).getName());
        // Rows read through a query carry the same pos as the Attach returned by add.
        assertEquals(b.getPos(), list.get(1).getPos());
    }
}
