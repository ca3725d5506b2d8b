package com.hh.frame.row.base.hh;

import java.sql.Types;

/**
 * Stand-in for the maker's column types (com.hh.frame, not available); each carries its
 * java.sql.Types code, used to bind nulls.
 */
public enum HHdbType {
    INT4(Types.INTEGER), INT8(Types.BIGINT), TEXT(Types.VARCHAR), BOOL(Types.BOOLEAN), TIMESTAMP(Types.TIMESTAMP);

    public final int sqlType;

    HHdbType(int sqlType) {
        this.sqlType = sqlType;
    }
}
