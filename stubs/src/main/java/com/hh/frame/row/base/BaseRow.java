package com.hh.frame.row.base;

import com.fasterxml.jackson.annotation.JsonValue;
import com.hh.frame.row.base.hh.HHdbType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's BaseRow (com.hh.frame, not available): a row as ordered column to value,
 * with the type each column was set with. It reaches JSON as its columns, each once, under its column name.
 */
public class BaseRow {
    private final Map<String, Object> valMap = new LinkedHashMap<>();
    private final Map<String, HHdbType> typeMap = new HashMap<>();

    public Object get(String col) {
        return valMap.get(col);
    }

    public void set(HHdbType type, String col, Object value) {
        valMap.put(col, value);
        typeMap.put(col, type);
    }

    /** The set columns in the order they were set. */
    @JsonValue
    public Map<String, Object> getValMap() {
        return valMap;
    }

    public HHdbType getType(String col) {
        return typeMap.get(col);
    }
}
