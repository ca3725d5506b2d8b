/*
 * Reads uploaded files from a multipart servlet request: parts without a content-type header are
 * skipped, and the remaining parts are returned as a single stream, a list of named streams, a
 * sanitized file name or a temporary file. Size limits are checked against each part's declared
 * size, and a maxBytes of zero or less means no limit. Streams handed back belong to the caller,
 * while writeStream2File closes the stream it is given.
 */
package com.hh.wframe.util;

import com.hh.frame.common.util.CharUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

public class FileUploadUtil {

    /**
     * Scans every file part and keeps only the last one's stream, closing the previous one each
     * time; returns null if the request has no file part.
     */
    public static InputStream getUploadStream( HttpServletRequest request, int maxBytes ) throws IllegalStateException, IOException, ServletException {
        InputStream is = null;
        request.setCharacterEncoding("utf-8");
        Iterator<Part> it = request.getParts().iterator();
        while (it.hasNext()) {
            Part part = it.next();
            if (part.getHeader("content-type") == null) {
                continue;
            }
            if (is != null) {
                is.close();
            }
            is = part.getInputStream();
            long size = part.getSize();
            // The oversize stream is closed before throwing, and any earlier one was already
            // closed above, so nothing is left open.
            if( maxBytes > 0 && size > maxBytes ){
                is.close();
                throw new IOException("上传文件大小超出限制");
            }
        }
        return is;
    }

    /**
     * Returns the sanitized name of the first file part only, or null when there is no file part.
     */
    public static String getFileName(HttpServletRequest request) throws IllegalStateException, IOException, ServletException {
        request.setCharacterEncoding("UTF-8");
        Iterator<Part> it = request.getParts().iterator();
        while (it.hasNext()) {
            Part part = it.next();
            if (part.getHeader("content-type") == null) {
                continue;
            }
            String fileName = StringUtils.substringBetween( part.getHeader("content-disposition"),"filename=\"","\"");
            // Re-encodes with the platform default charset and decodes as UTF-8, which changes the
            // name only when the default charset is not UTF-8.
            fileName = new String(fileName.getBytes(), StandardCharsets.UTF_8);
            return toGoodStr(fileName);
        }
        return null;
    }

    //获取上传文件的流
    public static List<UploadFileStream> getUploadFileStreams(HttpServletRequest request, int maxBytes)
            throws IllegalStateException, IOException, ServletException {

        List<UploadFileStream> list = new ArrayList<>();
        request.setCharacterEncoding("utf-8");
        for( Part part : request.getParts() ){
            if (part.getHeader("content-type") == null) {
                continue;
            }
            UploadFileStream uploadFileStream = new UploadFileStream();
            uploadFileStream.setParamName(part.getName());
            String fileName = StringUtils.substringBetween( part.getHeader("content-disposition"),"filename=\"","\"");
            fileName = new String(fileName.getBytes(), StandardCharsets.UTF_8);
            uploadFileStream.setFileName(fileName);
            InputStream is = part.getInputStream();
            long size = part.getSize();
            // If any part is too large, every stream opened so far, earlier list entries included,
            // is closed before the exception, so the caller gets either all streams or none.
            if( maxBytes > 0 && size > maxBytes ){
                is.close();
                for( UploadFileStream uploaded : list ){
                    uploaded.getInputStream().close();
                }
                throw new IOException("上传文件大小超出限制");
            }
            uploadFileStream.setInputStream(is);
            list.add(uploadFileStream);
        }
        return list;
    }

    /**
     * One uploaded file: its form field name, the file name without the toGoodStr replacement, and
     * its open stream.
     */
    public static class UploadFileStream {
        private String paramName;
        private String fileName;
        private InputStream inputStream;

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }
    }

    public static File uploadOne2File(HttpServletRequest request, int maxBytes) throws IOException, IllegalStateException, ServletException {
        InputStream is = getUploadStream(request, maxBytes);
        return is == null ? null : writeStream2File(is);
    }

    /**
     * Copies in 32 KB chunks to a new temp file and closes the input whether or not the copy
     * succeeds, so the caller must not reuse it.
     */
    public static File writeStream2File(InputStream is) throws IOException {
        byte[] buf = new byte[32 * 1024];
        File file = getTmpFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } finally {
            is.close();
            if (fos != null) {
                fos.close();
            }
        }
        return file;
    }

    private static int tmpFileCount = 0;

    /**
     * Synchronized so concurrent uploads get distinct names 1.tmp, 2.tmp and so on; the count
     * starts again from zero each time the class is loaded.
     */
    private synchronized static File getTmpFile() {
        tmpFileCount++;
        return new File(ConfigUtil.HH_TMP_DIR, tmpFileCount + ".tmp");
    }

    /**
     * Keeps space characters and replaces '?' and any other character that CharUtil classes as
     * OTHER with '_'; the length never changes, only single characters are swapped.
     */
    private static String toGoodStr(String s) {
        char[] chars = s.toCharArray();
        for( int i=0 ; i<chars.length ; i++ ){
            char c = chars[i];
            if( !Character.isSpaceChar(c) ){
                // 非空白的 OTHER 类字符或问号替换为下划线
                if( CharUtil.CharType.OTHER == CharUtil.checkType(c) || c == '?' ){
                    chars[i] = '_';
                }
            }
        }
        return String.copyValueOf(chars);
    }
}
