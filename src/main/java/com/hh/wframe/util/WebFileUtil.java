/*
 * Serves files to the browser and reads uploaded files from multipart requests. downloadFile(),
 * downLoad() and downLoadInline() all end in downWithType(). downWithType() sets the disposition,
 * length and type headers, picks the type from the file extension with contentType(), copies the
 * stream in 32 KB chunks and closes both streams. getUploadStream() and getUploadFileName() walk
 * the request parts and treat only parts that carry a Content-Type header as files. The first
 * returns the last such part's stream and the second the first such part's cleaned name, after
 * toGoodStr() replaces unwanted characters.
 */
package com.hh.wframe.util;

import com.hh.frame.common.util.CharUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.lang3.StringUtils;

public class WebFileUtil {

    /**
     * 将文件写到客户端中，并且将文件名改为UTF-8编码
     *
     * @param file
     * @param response
     * @throws Exception
     */
    public static void downloadFile(File file, HttpServletResponse response) throws Exception {
        // The stream opened here is closed by downWithType, and the header length comes from the
        // file size on disk.
        InputStream is = new FileInputStream(file);
        downLoad(is, file.getName(), file.length(), response);
    }

    /**
     * 将文件写到客户端
     *
     * @param fileName
     * @throws Exception
     */
    public static void downLoad(InputStream is, String fileName, long bytesLen, HttpServletResponse response) throws Exception {
        // attachment asks the browser to save the file; downLoadInline passes inline so it can be
        // shown in the page instead.
        downWithType(is, fileName, bytesLen, response, "attachment");
    }

    public static void downLoadInline(InputStream is, String fileName, long bytesLen, HttpServletResponse response) throws Exception {
        downWithType(is, fileName, bytesLen, response, "inline");
    }

    private static void downWithType(InputStream is, String fileName, long bytesLen, HttpServletResponse response, String type) throws Exception {
        OutputStream out = null;
        try {
            // URLEncoder encodes a space as '+', which the filename* syntax does not read as a
            // space, so it is turned into %20; a literal '+' is already %2B and is untouched.
            // Example: "a b+c.txt" becomes "a%20b%2Bc.txt".
            String disposition = type + "; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            response.addHeader("Content-Disposition", disposition);
            // bytesLen is sent as given with no check against what is copied, so the caller must
            // pass the exact byte count of the stream.
            response.addHeader("Content-Length", String.valueOf(bytesLen));
            String contentType = contentType(fileName);
            response.setContentType(contentType);
            out = response.getOutputStream();
            byte[] buf = new byte[32768];
            int len;
            // read returns -1 only at end of stream; each chunk is flushed at once so the client
            // receives data as it is copied.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
            }
        } finally {
            // Streams are closed even when copying fails, the output first and then the input
            // passed in by the caller.
            if (out != null) {
                out.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 获取文件流
     *
     * @param request
     * @return
     * @throws IOException
     * @throws ServletException
     * @throws IllegalStateException
     */
    public static InputStream getUploadStream(HttpServletRequest request, int maxBytes)
            throws IllegalStateException, IOException, ServletException {
        InputStream is = null;
        // The encoding must be set before getParts() parses the body, or part headers are decoded
        // with the container default.
        request.setCharacterEncoding("utf-8");
        for (Part part : request.getParts()) {
            // If a part represents a file, the Content-Type header should
            // exist.
            if (part.getHeader("content-type") == null) {
                continue;
            }
            // Only one stream is returned, so a stream taken from an earlier file part is closed
            // before the next replaces it. With several files the last one wins, and with none the
            // result is null.
            if (is != null) {
                is.close();
            }
            is = part.getInputStream();
            long size = part.getSize();
            // maxBytes of zero or less turns the limit off; with maxBytes 1024, a part of 2048
            // bytes closes its stream and fails.
            if (maxBytes > 0 && size > maxBytes) {
                is.close();
                throw new IOException("上传文件大小超出限制");
            }
        }
        return is;
    }

    public static String getUploadFileName(HttpServletRequest request)
            throws IllegalStateException, IOException, ServletException {
        String fileName = null;
        request.setCharacterEncoding("UTF-8");
        for (Part part : request.getParts()) {
            // If a part represents a file, the Content-Type header should
            // exist.
            if (part.getHeader("content-type") == null) {
                continue;
            }
            // Takes the text between filename=" and the next quote, e.g. form-data; name="f";
            // filename="a b.txt" gives a b.txt.
            fileName = StringUtils.substringBetween(
                    part.getHeader("content-disposition"), "filename=\"", "\"");
            // Encodes the name with the platform default charset and decodes those bytes as UTF-8
            // before cleaning.
            fileName = new String(fileName.getBytes(), StandardCharsets.UTF_8);

            // Returns at the first file part, so later file parts are ignored.
            return toGoodStr(fileName);
        }
        return null;
    }

    /**
     * 去除字符串的图形垃圾（但不是所有）
     *
     * @param str
     * @return
     */
    private static String toGoodStr(String str) {
        // Replaces in place, so the result has the same length as the input. Space characters are
        // never replaced, while '?' always becomes '_' whatever its type.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (!Character.isSpaceChar(ch)) {
                if (CharUtil.CharType.OTHER == CharUtil.checkType(ch) || ch == '?') {
                    chars[i] = '_';
                }
            }
        }
        return String.copyValueOf(chars);
    }

    public static String contentType(String fileName) {
        String contentType = "application/octet-stream";
        // A null name or one without any dot gets the generic binary type.
        if (null == fileName || fileName.lastIndexOf(".") < 0)return contentType;
        // Lowercasing first makes every comparison below match any case, including the plain
        // equals used for war and ear, so X.WAR maps to java-archive.
        fileName = fileName.toLowerCase();
        // Keeps only the text after the last dot: "Report.Final.PDF" gives pdf and so
        // application/pdf, while "notes." gives an empty string that matches nothing.
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (fileName.equalsIgnoreCase("html") || fileName.equalsIgnoreCase("htm") || fileName.equalsIgnoreCase("shtml")) {
            contentType = "text/html";
        } else if (fileName.equalsIgnoreCase("css")) {
            contentType = "text/css";
        } else if (fileName.equalsIgnoreCase("xml")) {
            contentType = "text/xml";
        } else if (fileName.equalsIgnoreCase("gif")) {
            contentType = "image/gif";
        } else if (fileName.equalsIgnoreCase("jpeg") || fileName.equalsIgnoreCase("jpg")) {
            contentType = "image/jpeg";
        } else if (fileName.equalsIgnoreCase("js")) {
            contentType = "application/x-javascript";
        } else if (fileName.equalsIgnoreCase("atom")) {
            contentType = "application/atom+xml";
        } else if (fileName.equalsIgnoreCase("rss")) {
            contentType = "application/rss+xml";
        } else if (fileName.equalsIgnoreCase("mml")) {
            contentType = "text/mathml";
        } else if (fileName.equalsIgnoreCase("txt")) {
            contentType = "text/plain";
        } else if (fileName.equalsIgnoreCase("jad")) {
            contentType = "text/vnd.sun.j2me.app-descriptor";
        } else if (fileName.equalsIgnoreCase("wml")) {
            contentType = "text/vnd.wap.wml";
        } else if (fileName.equalsIgnoreCase("htc")) {
            contentType = "text/x-component";
        } else if (fileName.equalsIgnoreCase("png")) {
            contentType = "image/png";
        } else if (fileName.equalsIgnoreCase("tif") || fileName.equalsIgnoreCase("tiff")) {
            contentType = "image/tiff";
        } else if (fileName.equalsIgnoreCase("wbmp")) {
            contentType = "image/vnd.wap.wbmp";
        } else if (fileName.equalsIgnoreCase("ico")) {
            contentType = "image/x-icon";
        } else if (fileName.equalsIgnoreCase("jng")) {
            contentType = "image/x-jng";
        } else if (fileName.equalsIgnoreCase("bmp")) {
            contentType = "image/x-ms-bmp";
        } else if (fileName.equalsIgnoreCase("svg")) {
            contentType = "image/svg+xml";
        } else if (fileName.equalsIgnoreCase("jar") || fileName.equals("war") || fileName.equals("ear")) {
            contentType = "application/java-archive";
        } else if (fileName.equalsIgnoreCase("doc")) {
            contentType = "application/msword";
        } else if (fileName.equalsIgnoreCase("pdf")) {
            contentType = "application/pdf";
        } else if (fileName.equalsIgnoreCase("rtf")) {
            contentType = "application/rtf";
        } else if (fileName.equalsIgnoreCase("xls")) {
            contentType = "application/vnd.ms-excel";
        } else if (fileName.equalsIgnoreCase("ppt")) {
            contentType = "application/vnd.ms-powerpoint";
        } else if (fileName.equalsIgnoreCase("7z")) {
            contentType = "application/x-7z-compressed";
        } else if (fileName.equalsIgnoreCase("rar")) {
            contentType = "application/x-rar-compressed";
        } else if (fileName.equalsIgnoreCase("swf")) {
            contentType = "application/x-shockwave-flash";
        } else if (fileName.equalsIgnoreCase("rpm")) {
            contentType = "application/x-redhat-package-manager";
        } else if (fileName.equalsIgnoreCase("der") || fileName.equalsIgnoreCase("pem") || fileName.equalsIgnoreCase("crt")) {
            contentType = "application/x-x509-ca-cert";
        } else if (fileName.equalsIgnoreCase("xhtml")) {
            contentType = "application/xhtml+xml";
        } else if (fileName.equalsIgnoreCase("zip")) {
            contentType = "application/zip";
        } else if (fileName.equalsIgnoreCase("mid") || fileName.equalsIgnoreCase("midi") || fileName.equalsIgnoreCase("kar")) {
            contentType = "audio/midi";
        } else if (fileName.equalsIgnoreCase("mp3")) {
            contentType = "audio/mpeg";
        } else if (fileName.equalsIgnoreCase("ogg")) {
            contentType = "audio/ogg";
        } else if (fileName.equalsIgnoreCase("m4a")) {
            contentType = "audio/x-m4a";
        } else if (fileName.equalsIgnoreCase("ra")) {
            contentType = "audio/x-realaudio";
        } else if (fileName.equalsIgnoreCase("3gpp") || fileName.equalsIgnoreCase("3gp")) {
            contentType = "video/3gpp";
        } else if (fileName.equalsIgnoreCase("mp4")) {
            contentType = "video/mp4";
        } else if (fileName.equalsIgnoreCase("mpeg") || fileName.equalsIgnoreCase("mpg")) {
            contentType = "video/mpeg";
        } else if (fileName.equalsIgnoreCase("mov")) {
            contentType = "video/quicktime";
        } else if (fileName.equalsIgnoreCase("flv")) {
            contentType = "video/x-flv";
        } else if (fileName.equalsIgnoreCase("m4v")) {
            contentType = "video/x-m4v";
        } else if (fileName.equalsIgnoreCase("mng")) {
            contentType = "video/x-mng";
        } else if (fileName.equalsIgnoreCase("asx") || fileName.equalsIgnoreCase("asf")) {
            contentType = "video/x-ms-asf";
        } else if (fileName.equalsIgnoreCase("wmv")) {
            contentType = "video/x-ms-wmv";
        } else if (fileName.equalsIgnoreCase("avi")) {
            contentType = "video/x-msvideo";
        }
        // Unlisted extensions, such as exe, fall through with application/octet-stream.
        return contentType;
    }
}
