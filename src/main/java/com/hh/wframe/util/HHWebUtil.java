/*
 * Helpers for servlet handlers: response writers that set a content type and write one string,
 * JSON replies of the form {code, msg} with code 0 for success and -1 for failure, paging and
 * search settings read from request parameters into a DbQuery, and parameter logging. The writer
 * is closed after each write, so a response can take only one of these calls. The static context,
 * productName, iconPath and projectAbsolutePath fields are not assigned in this class.
 */
package com.hh.wframe.util;

import com.hh.frame.common.util.CharUtil;
import com.hh.frame.common.util.LM;
import com.hh.wframe.core.bean.DbQuery;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class HHWebUtil {
    public static String context;
    public static String productName;
    public static String iconPath;
    public static String projectAbsolutePath;

    /**
     * A blank msg is replaced by a default message; I/O errors are logged and not thrown, so
     * callers cannot tell whether the reply was sent.
     */
    public static void writeErrorJson(HttpServletResponse response, String msg) {
        try {
            if (StringUtils.isBlank(msg)) {
                msg = "未知或者空指针错误";
            }
            writeText(response, JsonUtil.objToJson(getCodeMap(false, msg)));
        } catch (IOException e) {
            LM.error(LM.Model.WEB.name(), e);
            e.printStackTrace();
        }
    }

    public static void writeErrorTxt(HttpServletResponse response, String msg) {
        try {
            writeText(response, msg);
        } catch (IOException e) {
            LM.error(LM.Model.WEB.name(), e);
            e.printStackTrace();
        }
    }

    /**
     * 写到服务器的输出流
     *
     * @param response http
     * @param text     字符串
     */
    public static void writeText(HttpServletResponse response, String text) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        write(response, text);
    }

    /**
     * 写到服务器的输出流
     *
     * @param response http
     * @param text     字符串
     */
    public static void writeHtml(HttpServletResponse response, String text) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        write(response, text);
    }

    /**
     * 写到服务器的输出流
     *
     * @param response http
     * @param text     字符串
     */
    public static void writeJs(HttpServletResponse response, String text) throws IOException {
        // Unlike writeText and writeHtml, no charset is set here, so the container's default
        // encoding applies.
        response.setContentType("text/javascript");
        write(response, text);
    }

    /**
     * Defaults to 15 rows from offset 0; a non-numeric limit or offset makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static DbQuery getDbQuery(HttpServletRequest request) throws UnsupportedEncodingException {
        DbQuery q = new DbQuery();
        //每页的记录条数
        if (!StringUtils.isBlank(request.getParameter("limit")))
            q.setLimit(Integer.valueOf(request.getParameter("limit")));
        else
            q.setLimit(15);

        //记录的起始偏移量
        if (!StringUtils.isBlank(request.getParameter("offset")))
            q.setOffset(Integer.valueOf(request.getParameter("offset")));
        else
            q.setOffset(0);

        //排序的顺序（降序或升序）
        String order = request.getParameter("order");
        // Only the exact lowercase asc sorts ascending; null, ASC or anything else sorts
        // descending.
        if (order != null && order.equals("asc")) {
            q.setAsc(true);
        } else {
            q.setAsc(false);
        }

        //按照哪个字段进行排序
        if (!StringUtils.isBlank(request.getParameter("sort")))
            q.setSortName(request.getParameter("sort"));

        //搜索关键字
        if (!StringUtils.isBlank(request.getParameter("search"))) {
            String search = request.getParameter("search");
            // Re-reads the text as UTF-8 when CharUtil flags unknown characters, which recovers
            // UTF-8 input that was decoded as ISO-8859-1.
            if (CharUtil.hasUnknownChar(search.toCharArray())) {
                search = new String(search.getBytes("ISO-8859-1"), "UTF-8");
            }
            q.setSearch(search);
        }
        return q;
    }

    public static void writeSucJson(HttpServletResponse response, String msg) {
        try {
            writeText(response,
                    JsonUtil.objToJson(getCodeMap(true, msg)));
        } catch (Exception e) {
            LM.error(LM.Model.WEB.name(), e);
            e.printStackTrace();
        }
    }

    /**
     * Same reply as writeSucJson; the reload URL is sent in the msg field.
     */
    public static void writeSucReloadJson(HttpServletResponse response, String reloadUrl) {
        try {
            writeText(response,
                    JsonUtil.objToJson(getCodeMap(true, reloadUrl)));
        } catch (Exception e) {
            LM.error(LM.Model.WEB.name(), e);
            e.printStackTrace();
        }
    }

    /**
     * Logs at trace level as the ReqUtil log prefix followed by entries like {page:1},{ids:3,4},
     * one per parameter with its values joined by commas.
     */
    public static void logParam(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        Map<String, String[]> map = request.getParameterMap();
        Set<String> keys = map.keySet();
        int count = 0;
        for (String key : keys) {
            String[] values = map.get(key);
            if (count > 0) {
                sb.append(",");
            }
            count++;
            sb.append(String.format("{%s:%s}", key, StringUtils.join(values, ",")));
        }
        LM.trace(LM.Model.WEB.name(), ReqUtil.getLog() + sb.toString());
    }


    public static Integer getParamInt(HttpServletRequest request, String key) {
        String param = request.getParameter(key);
        // Only optionally signed digit strings are parsed, so 12a or a value with a leading space
        // gives null; digits beyond int range still make parseInt throw.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(param) && param.matches("-?\\d+")) {
            return Integer.parseInt(param);
        }
        return null;
    }

    /**
     * Maps the root context / to an empty string so that a path built as context plus /page has no
     * double slash.
     */
    public static String trimContext(String context) {
        if (context.equals("/")) {
            context = "";
        }
        return context;
    }

    /**
     * Closing the writer commits the response, so nothing more can be written to it afterwards.
     */
    private static void write(HttpServletResponse response, String text) throws IOException {
        PrintWriter out = null;
        try {
            //得到向客户端输出字符数据的对象
            out = response.getWriter();
            out.write(text);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public static String getContext(){
        return context;
    }

    private static Map<String, Object> getCodeMap(boolean suc, String msg) {
        Map<String, Object> map = new HashMap<>();
        if (suc) {
            map.put("code", 0);
        } else {
            map.put("code", -1);
        }
        map.put("msg", msg);
        return map;
    }
}
