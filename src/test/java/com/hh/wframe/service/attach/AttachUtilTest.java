/*
 * JUnit tests for AttachUtil that write generated text files as attachments, often with one thread
 * per file, and check that reading them back, cleaning a pool file, looking an attachment up by
 * file id and position, and an Excel round trip all return the original content. genFile fills the
 * static fileMap with each file and its expected text, and addFile writes those files into
 * attachList, so tests that need them call genFile first. Writers retry every 100 ms on any
 * exception, so a busy or full pool file delays a write instead of failing the test.
 */
package com.hh.wframe.service.attach;

import com.hh.frame.common.util.ExcelUtil;
import com.hh.frame.common.util.GenDataUtil;
import com.hh.frame.common.util.SleepUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Assert;
import org.junit.Test;

public class AttachUtilTest {

    /**
     * Static, so it holds whatever the last genFile call built; each file maps to the exact text
     * written into it.
     */
    private static Map<File, String> fileMap = null;

    /**
     * A Vector because writer threads add to it concurrently; JUnit 4 makes a new test instance
     * per method, so each test starts with it empty.
     */
    public final List<Attach> attachList = new Vector<>();

    @Test
    public void t1AddReadFileMultiThread() throws Exception {
        genFile(1000);
        Vector<Attach> attList = new Vector<>();
        // Reader threads and the names they read back wrong, checked once every reader has ended.
        Vector<Thread> readers = new Vector<>();
        Vector<String> wrongNames = new Vector<>();
        // One writer thread per file; each successful write starts a reader that checks the
        // attachment's bytes against the original text.
        for( Map.Entry<File,String> entry: fileMap.entrySet() ){
            final File file = entry.getKey();
            Thread t = new Thread(){
                @Override
                public void run() {
                    while(true){
                        try {
                            FileInputStream fInput = new FileInputStream(file);
                            Attach att = AttachUtil.write(fInput, file.getName());
                            Thread reader = new Thread(){
                                @Override
                                public void run() {
                                    byte[] bytes = new byte[0];
                                    try {
                                        bytes = AttachUtil.readAll(att);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Names are unique, so only this attachment's source file is
                                    // compared; an IOException leaves bytes empty, so the
                                    // comparison fails for non-empty text.
                                    for( File file : fileMap.keySet() ){
                                        if(file.getName().equals(att.getName())
                                                && !fileMap.get(file).equals(new String(bytes, StandardCharsets.UTF_8))){
                                            wrongNames.add(att.getName());
                                        }
                                    }
                                }
                            };
                            // The reader is registered before the attachment is counted, so once
                            // attList is full the readers vector already holds every reader and
                            // the joins below cover them all.
                            readers.add(reader);
                            reader.start();
                            attList.add(att);
                            break;
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            SleepUtil.sleep100();
                        }
                    }
                }
            };
            t.start();
        }
        // Waits until every file has a written attachment, then for the reader threads.
        while(true){
            if( attList.size() >= fileMap.size() )
                break;
            SleepUtil.sleep100();
        }
        for( Thread reader : readers ){
            reader.join();
        }
        Assert.assertTrue(wrongNames.toString(), wrongNames.isEmpty());
        System.out.println("读取文件个数: " + fileMap.size() + ", 写入附件个数: " + attList.size() );
    }

    @Test
    public void t2CleanFile() throws Exception{
        genFile(100);
        addFile();

        System.out.println("读取文件个数: " + fileMap.size() + ", 写入附件个数: " + attachList.size() );

        // Groups the attachments by pool file id, keeping at most three per id, e.g. five
        // attachments in file 2 keep only the first three added.
        HashMap<Integer,List<Attach>> fileIdAttachMap = new HashMap<>(attachList.size());
        for( Attach attach : attachList ){
            List<Attach> attachList1 = fileIdAttachMap.get(attach.getFileId());
            if( attachList1 == null ){
                attachList1 = new ArrayList<>();
                attachList1.add(attach);
                fileIdAttachMap.put(attach.getFileId(),attachList1);
            }else{
                if( attachList1.size() < 3 ){
                    attachList1.add(attach);
                    fileIdAttachMap.put(attach.getFileId(),attachList1);
                }
            }
        }

        // For each file id three threads clean the same attachment list at once and print the
        // content of the attachments that clean returns; the latch makes the assertion wait for
        // all three.
        for(  Map.Entry<Integer,List<Attach>> entry : fileIdAttachMap.entrySet() ){
            final int fileId = entry.getKey();
            int threadNum = 3;
            final CountDownLatch countDownLatch = new CountDownLatch(threadNum);
            final AtomicInteger cleaned = new AtomicInteger();
            for( int i=0; i<threadNum; i++ ) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List<Attach> newAttachList = AttachUtil.clean(entry.getValue(), fileId);
                            for (Attach attach : newAttachList) {
                                byte[] content = AttachUtil.readAll(attach);
                                System.out.println(new String(content));
                            }
                            cleaned.incrementAndGet();
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                        countDownLatch.countDown();
                    }
                }.start();
            }
            countDownLatch.await();
            // The others may be refused as busy, but one clean of each fileId must succeed.
            Assert.assertTrue(cleaned.get() > 0);
        }
    }

    @Test
    public void t3ExcelToAttach() throws Exception{
        String fileName = "dataTmp.xlsx";

        FileOutputStream outputStream = null;
        File tmpExcelFile = null;
        File dataExcelFile = null;
        LinkedHashMap<String, List<List<String>>> data = new LinkedHashMap<>();

        List<String> cellData1 = Arrays.asList("1", "2", "3", "4");
        List<String> cellData2 = Arrays.asList("2", "3", "4", "5");
        List<List<String>> sheetData = new ArrayList<>();
        sheetData.add(cellData1);
        sheetData.add(cellData2);
        data.put("sheet1", sheetData);

        /**
         * 先把excel写入附件, 再取出来和原始文件对比, 来测试附件读写是否工作正常.
         */
        LinkedHashMap<String, List<ExcelUtil.XlsCell>> oldFileDataMap;
        LinkedHashMap<String, List<ExcelUtil.XlsCell>> newFileDataMap;
        try{
            // 先将数据导入到excel
            dataExcelFile = new File(AttachUtil.dirFile.getAbsolutePath() + "/" + fileName);
            ExcelUtil.wrtieData(dataExcelFile, data, ExcelUtil.ExcelType.xlsx);
            // 再用excel 导入 dataMap 对比用
            FileInputStream dataExcelIs = new FileInputStream(dataExcelFile);
            Workbook workbook = ExcelUtil.stream2Book(dataExcelIs, ExcelUtil.ExcelType.xlsx);
            oldFileDataMap = ExcelUtil.readFromBook(workbook);

            // excel的数据写入附件, 再取出来写到临时文件
            AttachStream attachStream = AttachUtil.getOutStream(fileName);
            workbook.write(attachStream);
            byte[] excelBytes = AttachUtil.readAll(attachStream.getAttach());
            tmpExcelFile = new File(AttachUtil.dirFile.getAbsolutePath() + "/tmp.xlsx");
            tmpExcelFile.createNewFile();
            outputStream = new FileOutputStream(tmpExcelFile);
            outputStream.write(excelBytes);

            // 将临时文件 导入到  dataMap
            InputStream inputStream = new FileInputStream(tmpExcelFile);
            workbook = ExcelUtil.stream2Book(inputStream, ExcelUtil.ExcelType.xlsx);
            newFileDataMap = ExcelUtil.readFromBook(workbook);
        } finally{
            if(outputStream != null){
                outputStream.close();
            }
            if(tmpExcelFile != null ){
                tmpExcelFile.delete();
            }
            if( dataExcelFile != null ){
                dataExcelFile.delete();
            }
        }

        // Checks that each old sheet exists in the new data and that every old cell value occurs
        // somewhere in it; cell positions and extra cells are not compared.
        for( Map.Entry<String,List<ExcelUtil.XlsCell>> entry : oldFileDataMap.entrySet() ){
            String key = entry.getKey();
            List<ExcelUtil.XlsCell> newList = newFileDataMap.get(key);
            Assert.assertNotNull(newList);
            List<ExcelUtil.XlsCell> oldList = entry.getValue();
            for (ExcelUtil.XlsCell cell : oldList) {
                boolean isMatch = false;
                for (ExcelUtil.XlsCell xlsCell : newList) {
                    if (cell.getValue().equals(xlsCell.getValue())) {
                        isMatch = true;
                        break;
                    }
                }
                Assert.assertTrue(isMatch);
            }
        }
    }

    @Test
    public void t4GetAttachTest() throws IOException {
        genFile(100);
        addFile();

        // Each attachment fetched again by its file id and position must give the same bytes,
        // compared as default-charset strings.
        for( Attach attach : attachList ){
            String content = new String(AttachUtil.readAll(attach));
            Attach attach1 = AttachUtil.getAttach(attach.getFileId(), attach.getPos());
            String content2 = new String(AttachUtil.readAll(attach1));
            Assert.assertEquals(content,content2);
        }
    }

    @Test
    public void t5OutStreamHoldsPoolFile() throws Exception {
        // The pool file stays busy while the stream is open, so no other writer appends to it.
        AttachStream stream = AttachUtil.getOutStream("a.txt");
        Assert.assertEquals(AttachUtil.Stat.WRITE, AttachUtil.statMap.get(stream.getFileId()));
        stream.close();
        Assert.assertEquals(AttachUtil.Stat.GOOD, AttachUtil.statMap.get(stream.getFileId()));

        // Marking every pool file as WRITE leaves none free, so getOutStream must fail with this
        // message; the finally block resets them all to GOOD for later tests.
        AttachUtil.statMap.replaceAll((fileId, stat) -> AttachUtil.Stat.WRITE);
        try {
            AttachUtil.getOutStream("b.txt");
            Assert.fail();
        } catch (Exception e) {
            Assert.assertEquals("没有可写文件了", e.getMessage());
        } finally {
            AttachUtil.statMap.replaceAll((fileId, stat) -> AttachUtil.Stat.GOOD);
        }
    }

    /**
     * Blocks until every file in fileMap has an attachment in attachList, polling every 100 ms,
     * and never returns while a write keeps failing.
     */
    private void addFile(){
        for( Map.Entry<File,String> entry: fileMap.entrySet() ){
            final File file = entry.getKey();
            Thread t = new Thread(){
                @Override
                public void run() {
                    while(true){
                        try {
                            FileInputStream fInput = new FileInputStream(file);
                            Attach att = AttachUtil.write(fInput, file.getName());
                            attachList.add(att);
                            break;
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            SleepUtil.sleep100();
                        }
                    }
                }
            };
            t.start();
        }
        while(true){
            if( attachList.size() >= fileMap.size() )
                break;
            SleepUtil.sleep100();
        }
    }

    /**
     * Deletes any existing tmp directory under the working directory, then writes number files
     * whose names contain CJK characters, recording each file's UTF-8 text in a fresh
     * LinkedHashMap kept in creation order.
     */
    private void genFile(int number) throws IOException {
        fileMap = new LinkedHashMap<>();
        File tmp = new File("tmp");
        if( tmp.exists() ){
            FileUtils.forceDelete(tmp);
        }
        FileUtils.forceMkdirParent(tmp);
        for( int i=0; i<number; i++ ){
            File f = new File(tmp,i+"中文.txt");
            String value = GenDataUtil.getAddress(1000);
            FileUtils.writeStringToFile(f, value, "UTF-8",false);
            fileMap.put(f, value);
        }
    }
}
