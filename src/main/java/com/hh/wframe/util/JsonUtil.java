/*
 * Turns objects into JSON text through a single Jackson ObjectMapper shared by all calls.
 */
package com.hh.wframe.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {
    /**
     * Jackson mappers are thread-safe once configured, so one instance serves all threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String objToJson(Object obj) throws IOException {
        return MAPPER.writeValueAsString(obj);
    }
}
