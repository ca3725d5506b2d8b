/*
 * Gives typed access to an attachment row stored in a BaseRow. It holds an id, a name, and the
 * file_id, pos and len that locate the bytes.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

/**
 * An attachment row: where its bytes lie in the pool files (file_id, pos, len) and its name.
 */
public class Attach extends BaseRow {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String FILE_ID = "file_id";
    public static final String POS = "pos";
    public static final String LEN = "len";

    /**
     * Each getter casts to the boxed type its setter stores. INT4 columns come back as Integer and
     * INT8 columns as Long, so any other way of filling the row must keep those types.
     */
    public int getId() {
        return (Integer) super.get(ID);
    }

    public void setId(int id) {
        super.set(HHdbType.INT4, ID, id);
    }

    public String getName() {
        return (String) super.get(NAME);
    }

    public void setName(String name) {
        super.set(HHdbType.TEXT, NAME, name);
    }

    public int getFileId() {
        return (Integer) super.get(FILE_ID);
    }

    public void setFileId(int fileId) {
        super.set(HHdbType.INT4, FILE_ID, fileId);
    }

    public long getPos() {
        return (Long) super.get(POS);
    }

    public void setPos(long pos) {
        super.set(HHdbType.INT8, POS, pos);
    }

    public long getLen() {
        return (Long) super.get(LEN);
    }

    public void setLen(long len) {
        super.set(HHdbType.INT8, LEN, len);
    }
}
