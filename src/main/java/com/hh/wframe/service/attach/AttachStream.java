/*
 * Output stream returned by AttachUtil.getOutStream. It appends body bytes after a header already
 * written to a pool file. On close it records the real length in that header and frees the pool
 * file for other writers.
 */
package com.hh.wframe.service.attach;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AttachStream extends OutputStream {
    private int pos;
    private Integer fileId;
    private BufferedOutputStream bufferedOutputStream;
    private Attach  attach;

    public  AttachStream(Integer fileId,Attach attach)throws FileNotFoundException{
        // true opens the file in append mode, so the bytes land after the header written for this
        // attachment.
        bufferedOutputStream=new BufferedOutputStream(new FileOutputStream(AttachUtil.getFilePathById(fileId),true));
        this.fileId = fileId;
        this.attach=attach;

    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Attach getAttach() {
        return attach;
    }

    public void setAttach(Attach attach) {
        this.attach = attach;
    }

    @Override
    public void write(int b) throws IOException {

        bufferedOutputStream.write(b);
    }

    @Override
    public void close() throws IOException {
        // Closing the buffer first flushes every byte, so the file length read next includes them.
        // The file is set back to GOOD only after the length is written.
        bufferedOutputStream.close();

        AttachUtil.updateAttachRealLen(attach);

        AttachUtil.getOrSetFileId(fileId, AttachUtil.Stat.GOOD);

    }



}
