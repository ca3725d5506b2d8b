package com.hh.frame.common.util.db.lob;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the maker's RafInputStream (com.hh.frame, not available): an InputStream over len
 * bytes of a file, starting at pos.
 */
public class RafInputStream extends InputStream {
    private final RandomAccessFile raf;
    private long left;

    public RafInputStream(String path, long pos, long len) throws IOException {
        raf = new RandomAccessFile(path, "r");
        raf.seek(pos);
        left = len;
    }

    @Override
    public int read() throws IOException {
        if (left <= 0) {
            return -1;
        }
        left--;
        return raf.read();
    }

    /** Reads fully up to what is left, so one call gives the whole rest when the buffer is large enough. */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (left <= 0) {
            return -1;
        }
        int n = (int) Math.min(len, left);
        raf.readFully(b, off, n);
        left -= n;
        return n;
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
