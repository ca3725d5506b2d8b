/*
 * Tests the web helpers. SessionUtil keeps the user and check code in the session. HHWebUtil
 * writes JSON, HTML and script responses and reads paging, sort and search parameters.
 * FileUploadUtil and WebFileUtil read multipart uploads and write downloads. Both upload utilities
 * run on the same request, which shows they agree on the file name, the stream chosen and the size
 * limit.
 */
package com.hh.wframe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPart;

public class HHWebUtilTest {

    @Test
    public void session() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        SessionUser user = new SessionUser();
        SessionUtil.setUser(req, user);
        SessionUtil.setCode(req, "1234");
        assertSame(user, SessionUtil.getUser(req));
        assertEquals("1234", SessionUtil.getCode(req));
        // The session is fetched before endSession so its invalidation can be checked afterwards.
        MockHttpSession session = (MockHttpSession) req.getSession();
        SessionUtil.endSession(req);
        assertTrue(session.isInvalid());
    }

    /**
     * Checks the JSON content type and returns the body as a sorted map, so toString gives a fixed
     * key order.
     */
    private static Map<?, ?> json(MockHttpServletResponse resp) throws Exception {
        assertEquals("text/plain;charset=UTF-8", resp.getContentType());
        return new TreeMap<>(new ObjectMapper().readValue(resp.getContentAsString(), Map.class));
    }

    @Test
    public void responses() throws Exception {
        MockHttpServletResponse resp = new MockHttpServletResponse();
        HHWebUtil.writeSucJson(resp, "好");
        assertEquals("{code=0, msg=好}", json(resp).toString());
        resp = new MockHttpServletResponse();
        // A blank error message is replaced by a generic one. code is 0 for success and -1 for
        // errors.
        HHWebUtil.writeErrorJson(resp, " ");
        assertEquals("{code=-1, msg=未知或者空指针错误}", json(resp).toString());
        resp = new MockHttpServletResponse();
        HHWebUtil.writeErrorJson(resp, "bad");
        assertEquals("{code=-1, msg=bad}", json(resp).toString());

        resp = new MockHttpServletResponse();
        HHWebUtil.writeHtml(resp, "<p>");
        assertEquals("text/html;charset=UTF-8", resp.getContentType());
        assertEquals("<p>", resp.getContentAsString());
        resp = new MockHttpServletResponse();
        HHWebUtil.writeJs(resp, "f()");
        assertEquals("text/javascript", resp.getContentType());
    }

    @Test
    public void requests() throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest();
        // With no parameters the query defaults to 15 rows from offset 0, descending, with no sort
        // column and no search.
        DbQuery q = HHWebUtil.getDbQuery(req);
        assertEquals(15, q.getLimit());
        assertEquals(0, q.getOffset());
        assertFalse(q.isAsc());
        assertNull(q.getSortName());
        assertNull(q.getSearch());

        req.setParameter("limit", "5");
        req.setParameter("offset", "10");
        req.setParameter("order", "asc");
        req.setParameter("sort", "name");
        // The search arrives as UTF-8 bytes read as ISO-8859-1, and getDbQuery turns it back into
        // 中文.
        req.setParameter("search", new String("中文".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        q = HHWebUtil.getDbQuery(req);
        assertEquals(5, q.getLimit());
        assertEquals(10, q.getOffset());
        assertTrue(q.isAsc());
        assertEquals("name", q.getSortName());
        assertEquals("中文", q.getSearch());
        // Text that is already decoded, including a space and %s, is left as it is.
        req.setParameter("search", "中文 a%s");
        assertEquals("中文 a%s", HHWebUtil.getDbQuery(req).getSearch());

        req.setParameter("n", "-12");
        // getParamInt parses signed numbers and gives null for a non-numeric or absent value.
        assertEquals(Integer.valueOf(-12), HHWebUtil.getParamInt(req, "n"));
        req.setParameter("n", "1a");
        assertNull(HHWebUtil.getParamInt(req, "n"));
        assertNull(HHWebUtil.getParamInt(req, "none"));
        // A lone / trims to the empty string, and any other context stays as given.
        assertEquals("", HHWebUtil.trimContext("/"));
        assertEquals("/app", HHWebUtil.trimContext("/app"));
    }

    private static MockPart file(String param, String name, String text) {
        MockPart part = new MockPart(param, name, text.getBytes(StandardCharsets.UTF_8));
        part.getHeaders().setContentType(MediaType.APPLICATION_OCTET_STREAM);
        return part;
    }

    @Test
    public void uploadsAndDownloads() throws Exception {
        ConfigUtil.loadParam();
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.addPart(file("f1", "报告?é.txt", "one"));
        req.addPart(new MockPart("title", "t".getBytes()));
        req.addPart(file("f2", "b.png", "two"));
        // The name comes from the first file part, f1. The ? and the é are each replaced by _,
        // while the Chinese characters stay.
        assertEquals("报告__.txt", FileUploadUtil.getFileName(req));
        assertEquals("报告__.txt", WebFileUtil.getUploadFileName(req));
        // The stream comes from the last file part, f2, holding "two". A 3-byte limit admits its 3
        // bytes, and a limit of 2 is too small.
        assertEquals("two", IOUtils.toString(FileUploadUtil.getUploadStream(req, 3), StandardCharsets.UTF_8));
        assertEquals("two", IOUtils.toString(WebFileUtil.getUploadStream(req, 3), StandardCharsets.UTF_8));
        List<Callable<InputStream>> tooLarge = Arrays.asList(() -> FileUploadUtil.getUploadStream(req, 2),
                () -> WebFileUtil.getUploadStream(req, 2));
        for (Callable<InputStream> upload : tooLarge) {
            try {
                upload.call();
                fail();
            } catch (IOException e) {
                assertEquals("上传文件大小超出限制", e.getMessage());
            }
        }
        // Lists every file part in order with its raw file name and skips the plain title part. A
        // limit of 0 accepts the 3-byte files, so 0 caps nothing here.
        List<FileUploadUtil.UploadFileStream> files = FileUploadUtil.getUploadFileStreams(req, 0);
        assertEquals(2, files.size());
        assertEquals("f1", files.get(0).getParamName());
        assertEquals("报告?é.txt", files.get(0).getFileName());
        assertEquals("one", IOUtils.toString(files.get(0).getInputStream(), StandardCharsets.UTF_8));

        // With no file part the result is null. Otherwise the last file part is copied into a file
        // directly under HH_TMP_DIR.
        assertNull(FileUploadUtil.uploadOne2File(new MockHttpServletRequest(), 0));
        File tmp = FileUploadUtil.uploadOne2File(req, 0);
        assertEquals(ConfigUtil.HH_TMP_DIR, tmp.getParentFile());
        assertEquals("two", FileUtils.readFileToString(tmp, StandardCharsets.UTF_8));
        MockHttpServletResponse resp = new MockHttpServletResponse();
        WebFileUtil.downloadFile(tmp, resp);
        // The download takes the temp file's name and sends its 3-byte length.
        assertEquals("attachment; filename*=UTF-8''" + tmp.getName(), resp.getHeader("Content-Disposition"));
        assertEquals("3", resp.getHeader("Content-Length"));
        assertArrayEquals("two".getBytes(), resp.getContentAsByteArray());

        // contentType reads the extension regardless of case. It falls back to octet-stream when
        // there is no extension or one it does not map, such as docx.
        assertEquals("image/png", WebFileUtil.contentType("A.PNG"));
        assertEquals("application/octet-stream", WebFileUtil.contentType("readme"));
        assertEquals("application/octet-stream", WebFileUtil.contentType("a.docx"));
    }
}
