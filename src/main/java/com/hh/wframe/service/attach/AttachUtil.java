/*
 * Stores attachments as records appended to a fixed set of pool files in one directory. statMap
 * tracks whether each pool file is free (GOOD) or busy (WRITE or CHANGE). Each record starts with
 * a header: an 8-byte total length, the marker bytes, a 4-byte status and a 4-byte name length,
 * followed by the UTF-8 name and then the body. An Attach entity points at a record by pool file
 * id, start offset and total length. Writers claim a file through the synchronized getOrSetFileId,
 * append to it, then set it back to GOOD. Deletes only change the status field, and clean copies
 * the given records into a temporary file that then replaces the pool file.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.common.util.db.lob.RafInputStream;
import com.hh.wframe.core.SysParamEnum;
import com.hh.wframe.util.ConfigUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class AttachUtil {
    enum Stat {
        GOOD, WRITE, CHANGE
    }

    //文件头标记
    private final static byte[] FILE_BEGIN_BYTES = "##__HH_FILE_BEGIN__##".getBytes();
    private final static int NORMAL_STATUS = 0;
    private final static int DEL_STATUS = -1;
    /**
     * Size of the fixed part of the header. The full header is this plus the name's UTF-8 byte
     * count.
     */
    private final static int HEADER_FIX_LEN = FILE_BEGIN_BYTES.length + 8 + 4 + 4 ;

    /**
     * Maps pool file id to state. Ids 0 to MAX-1 are filled in when the class loads.
     */
    public static Map<Integer, Stat> statMap = new HashMap<>();

    private final static int MAX = 10;// 最大10个附件池文件
    private final static int BUF_LEN = 32 * 1024;

    public static File dirFile = new File("attach");// 附件目录, 目录下10个附件池文件

    static {
        try {
            // The ATCH_DIR parameter overrides the relative default directory. Any failure here
            // aborts class initialization, which leaves AttachUtil unusable.
            ConfigUtil.loadParam();

            String attachDir = ConfigUtil.getParamMap().get(SysParamEnum.ATCH_DIR.name());
            if (attachDir != null) {
                dirFile = new File(attachDir);
            }

            if (!dirFile.exists()) {
                FileUtils.forceMkdir(dirFile);
            }
            // Creates pool files named 0 to 9 and marks each one free, so a fresh directory can be
            // written to at once.
            for (int i = 0; i < MAX; i++) {
                statMap.put(i, Stat.GOOD);
                File f = new File(dirFile, i + "");
                if (!f.exists()) {
                    f.createNewFile();

                }
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * 附件写入
     * @param attachName 文件名称
     * @throws Exception
     */
    public static Attach write(InputStream is, String attachName) throws Exception {
        // Claims the free pool file with the smallest size and marks it WRITE. A result of -1
        // means every file is busy.
        int fileId = getOrSetFileId(null, Stat.WRITE);

        if (fileId == -1) {
            throw new Exception("没有可写文件了");
        }

        try {
            return writeAttachToFile(fileId, attachName, is);
        } finally {
            // Released in finally, so a failed write does not leave the file claimed.
            getOrSetFileId(fileId, Stat.GOOD);
        }
    }

    /**
     * 附件读取
     */
    public static InputStream read(Attach att) throws IOException {
        //加上头文件头长度
        int headLen = getHeadLen(att);
        // Example: a record at offset 1000 with total length 150 and a 45-byte header yields a
        // stream over bytes 1045 to 1150, which is the body only.
        return new RafInputStream(dirFile.getAbsolutePath() + "/" + att.getFileId(), att.getPos() + headLen ,att.getLen() - headLen);
    }

    /**
     * @param att 附件实体
     * @return 返回该实体头的长度
     */
    public static int getHeadLen(Attach att){
        // The UTF-8 byte count matters here: a name of three Chinese characters adds 9 bytes, not
        // 3.
        return HEADER_FIX_LEN + att.getName().getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * 获得附件二进制数据
     */
    public static byte[] readAll (Attach att) throws IOException {
        //传统方式，减少内存占用
        int headLen = HEADER_FIX_LEN + att.getName().getBytes(StandardCharsets.UTF_8).length;
        int bodyLen = (int)att.getLen() - headLen;
        // The whole body is loaded into one array, so the body size must fit in an int.
        byte[] bytes = new byte[bodyLen];
        try (InputStream inputStream =  read(att)){
            inputStream.read(bytes, 0, bodyLen);
        }

        return bytes;
    }

    public static AttachStream getOutStream(String attachName)throws Exception{

        if(StringUtils.isBlank(attachName)){
            throw  new Exception("文件名为空");
        }
        int fileId=getOrSetFileId(null, Stat.WRITE);
        if (fileId == -1) {
            throw new Exception("没有可写文件了");
        }
        // Writes only the header, with an empty body. The file stays in WRITE, so no other writer
        // appends to it until the AttachStream is closed.
        Attach attach=writeAttachToFile(fileId,attachName,new ByteArrayInputStream(new byte[0]));

        return new AttachStream(fileId,attach) ;

    }

    /**
     * 获得附件实体的信息（文件名称etc.）
     * @param fileId 文件id
     * @param pos 文件指针位置
     * @return 返回填充好的附件实体
     * @throws IOException
     */
    public static Attach getAttach(int fileId ,long pos) throws IOException {
        Attach attach=new Attach();
        attach.setFileId(fileId);
        attach.setPos(pos);

        String filePath=getFilePathById(fileId);

        try (RandomAccessFile file = new RandomAccessFile(filePath,"r")) {

            // The total length is the record's first 8 bytes. The name length sits 4 bytes before
            // the end of the fixed header, directly before the name.
            file.seek(pos);
            long len=file.readLong();
            file.seek(pos + HEADER_FIX_LEN-4);
            int nameBytesLength=file.readInt();
            byte[] nameBytes=new byte[nameBytesLength];
            file.read(nameBytes);
            attach.setName(new String(nameBytes, StandardCharsets.UTF_8));
            attach.setLen(len);
        }
        return attach;
    }

    /**
     * 清理附件
     * @param oldList 要压缩的附件实体集合
     * @param fileId 要压缩的附件文件
     * @return 返回压缩好的附件实体集合
     */
    public static List<Attach> clean(List<Attach> oldList, int fileId)throws Exception {
        List<Attach> newList=new ArrayList<>(oldList.size());
        // The temporary file id lies outside the pool range. Example: pool file 3 is compacted
        // into file 13.
        int newFileId = fileId+ MAX;
        File newFile=new File(dirFile,String.valueOf(newFileId));

        // Fails if the temporary file already exists or the pool file is not free. Otherwise it
        // marks the pool file WRITE, so writers skip it during compaction.
        checkAndUpdateFileStat(fileId, newFile);

        //清理附件文件
        InputStream oldStream=null;
        try {
            newFile.createNewFile();
            for (Attach attach : oldList) {
                byte[] bytes = readAll(attach);
                oldStream =new ByteArrayInputStream(bytes);
                // Records are copied one at a time, so in the new file they sit back to back in
                // list order.
                Attach newAttach = writeAttachToFile(newFileId, attach.getName(), oldStream);
                // The entity keeps the pool id, because the temporary file will be renamed onto
                // it. Its offsets are those of the new file.
                newAttach.setFileId(fileId);
                newList.add(newAttach);
            }
        }catch (Exception e) {
            // On failure the temporary file is removed and the pool file is freed again.
            newFile.delete();
            getOrSetFileId(fileId, Stat.GOOD);
            throw e;
        }finally {
            if(oldStream!=null)oldStream.close();
        }
        File oldFile=new File(dirFile,String.valueOf(fileId));
        // The old file is deleted before the rename. The temporary id is then dropped from statMap
        // and the pool file is freed.
        oldFile.delete();

        newFile.renameTo(oldFile);
        //newfile路径从新更改，file文件改变后应维护相应的stateMap的实现

        statMap.remove(newFileId);
        getOrSetFileId(fileId,Stat.GOOD);
        return newList;
    }

    /**
     * 根据附件实体删除附件
     * @param att 附件实体
     * @throws IOException
     */
    public static void del(Attach att) throws IOException {
        del(att.getFileId(), att.getPos());
    }

    static String getFilePathById(int fileId){
        return dirFile.getAbsolutePath() + "/" + fileId;
    }

    /**
     * Synchronized on the same class lock as getOrSetFileId, so no other claim can happen between
     * the check and this claim.
     */
    private static synchronized void checkAndUpdateFileStat(int fileId, File file)throws Exception{
        if(file.exists())
            throw new Exception("文件正在清理中，请稍后重试");

        //判断附件文件是否处于占用状态
        if (Stat.GOOD != statMap.get(fileId)) {
            throw new Exception("文件占用中，请稍候重试");
        }

        getOrSetFileId(fileId, Stat.WRITE);
    }

    /**
     * 根据附件池id以及指针位置删除附件
     * @param fileId 附件池id
     * @param pos 指针位置
     * @throws IOException
     */
    private static void del(int fileId, long pos) throws IOException {
        try(
                RandomAccessFile rf = new RandomAccessFile(getFilePathById(fileId), "rw")
        ){
            // Seeks to the status field, 8 bytes before the end of the fixed header, and writes
            // -1. The record's bytes stay where they are.
            rf.seek(pos + HEADER_FIX_LEN - 8);
            rf.writeInt(DEL_STATUS);
        }

    }

    /**
     * 将文件流写入到文件中
     * @param fileId 文件id
     * @param attachName 文件名
     * @param is 文件输入流
     * @throws IOException
     */
    private static  Attach writeAttachToFile(int fileId, String attachName, InputStream is) throws IOException{
        RandomAccessFile rf = null;

        byte[] nameBytes = attachName.getBytes(StandardCharsets.UTF_8);

        Attach att = new Attach();
        att.setName(attachName);
        att.setFileId(fileId);

        try {
            rf= new RandomAccessFile(new File(getFilePathById(fileId)), "rw");

            // The record starts at the current end of the file, so appends never overwrite earlier
            // records.
            att.setPos(rf.length());
            rf.seek(rf.length());

            byte[] bytes = new byte[BUF_LEN];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);

            buffer.clear();
            // The total length is written as 0 first and patched once the body has been copied and
            // its size is known.
            buffer.putLong(0);//总长度
            buffer.put(FILE_BEGIN_BYTES);

            buffer.putInt(NORMAL_STATUS);//状态
            buffer.putInt(nameBytes.length);

            buffer.put(nameBytes);


            // Example: the name "a.txt" with a 100-byte body gives total = HEADER_FIX_LEN + 5 +
            // 100.
            long total = HEADER_FIX_LEN + nameBytes.length;
            rf.write(buffer.array(), 0 ,HEADER_FIX_LEN + nameBytes.length);

            int len;
            // The header buffer is reused as the copy buffer, because the header has already been
            // written.
            while((len = is.read(bytes))>0){

                rf.write(bytes, 0, len);
                total += len;
            }
            att.setLen(total);

            rf.seek(att.getPos());
            rf.writeLong(att.getLen());



            return att;
        }finally {
            // The input stream is closed here too, so callers cannot read from it afterwards.
            is.close();
            if(rf!=null) rf.close();
        }



    }

    /**
     * 获取附件文件id，或修改状态
     * @param key 表示附件文件id
     * @param value 文件参数， 表示文件状态
     * @return 返回文件id
     */
    synchronized static  int getOrSetFileId(Integer key, Stat value){


        // With a key, it only records the given state and returns -1.
        if (key != null) {
            statMap.put(key, value);
        }

        // With no key and WRITE, it scans the files not in CHANGE or WRITE and picks the smallest
        // on disk. Because the test is <=, a file of equal size seen later wins: sizes 0:500,
        // 1:200, 2:200, iterated in that order, give 2.
        if(key==null && value==Stat.WRITE){
            Set<Integer> set=statMap.keySet();
            long len=0;
            int small=-1;
            boolean first=true;
            for (Integer i: set) {
                if (statMap.get(i)==Stat.CHANGE || statMap.get(i)==Stat.WRITE) continue;

                File f=new File(dirFile,i+"");
                if (first){
                    len=f.length();
                    small=i;
                    first=false;
                    continue;
                }

                long c_len=f.length();
                if (c_len<=len){
                    len=c_len;
                    small = i;
                }
            }

            // The claim is made inside the same synchronized call, so two concurrent claims cannot
            // return the same file.
            if(small!=-1){
                statMap.put(small,Stat.WRITE);
            }

            return small;
        }


        return -1;
    }

    /**
     * 流写入后按附件文件的实际长度回写附件长度
     * @param attach 附件实体
     */
     static void updateAttachRealLen(Attach attach)throws IOException {
        RandomAccessFile randomAccessFile = null;// 写实际附件长度
        try {
            long pos = attach.getPos();
            randomAccessFile= new RandomAccessFile(
                    getFilePathById(attach.getFileId()), "rw");

            // The length runs from the record start to the end of the file. This holds because the
            // file stayed claimed as WRITE while the stream was appending.
            long attachLength = randomAccessFile.length() - pos;
            attach.setLen(attachLength);

            randomAccessFile.seek(pos);
            randomAccessFile.writeLong(attachLength);

        } finally {

            if(null != randomAccessFile ){
                randomAccessFile.close();
            }
        }
    }


}
