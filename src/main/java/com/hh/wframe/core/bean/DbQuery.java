/*
 * Carries a table page request as plain fields with no checks or defaults beyond Java's own: limit
 * and offset for paging, a sort column and direction, search text with the columns it applies to,
 * or a query of its own in sql.
 */
package com.hh.wframe.core.bean;

import java.util.List;

/**
 * A page request of a table: paging, sort, search text and the columns it searches, or a query of
 * its own in sql.
 */
public class DbQuery {
    private int limit;
    private int offset;
    /**
     * Defaults to false, so the sort runs descending unless setAsc(true) is called.
     */
    private boolean asc;
    private String sortName;
    private String search;
    private String sql;
    /**
     * This starts null rather than empty, so any reader must handle the unset case.
     */
    private List<String> searchCols;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<String> getSearchCols() {
        return searchCols;
    }

    public void setSearchCols(List<String> searchCols) {
        this.searchCols = searchCols;
    }
}
