package com.hh.frame.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stand-in for the maker's ExcelUtil (com.hh.frame, not available), for the tests: sheets of rows of
 * string cells through POI.
 */
public class ExcelUtil {

    public enum ExcelType {
        xlsx, xls
    }

    public static class XlsCell {
        private final String value;

        XlsCell(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static void wrtieData(File file, LinkedHashMap<String, List<List<String>>> data, ExcelType type)
            throws IOException {
        try (Workbook book = type == ExcelType.xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
             OutputStream os = new FileOutputStream(file)) {
            for (Map.Entry<String, List<List<String>>> e : data.entrySet()) {
                Sheet sheet = book.createSheet(e.getKey());
                for (int r = 0; r < e.getValue().size(); r++) {
                    Row row = sheet.createRow(r);
                    List<String> cells = e.getValue().get(r);
                    for (int c = 0; c < cells.size(); c++) {
                        row.createCell(c).setCellValue(cells.get(c));
                    }
                }
            }
            book.write(os);
        }
    }

    public static Workbook stream2Book(InputStream is, ExcelType type) throws IOException {
        return type == ExcelType.xlsx ? new XSSFWorkbook(is) : new HSSFWorkbook(is);
    }

    /** Each sheet's cells, row by row. */
    public static LinkedHashMap<String, List<XlsCell>> readFromBook(Workbook book) {
        LinkedHashMap<String, List<XlsCell>> map = new LinkedHashMap<>();
        DataFormatter fmt = new DataFormatter();
        for (Sheet sheet : book) {
            List<XlsCell> cells = new ArrayList<>();
            for (Row row : sheet) {
                for (Cell cell : row) {
                    cells.add(new XlsCell(fmt.formatCellValue(cell)));
                }
            }
            map.put(sheet.getSheetName(), cells);
        }
        return map;
    }
}
