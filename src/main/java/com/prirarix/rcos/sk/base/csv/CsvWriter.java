/*
 * Writes rows as CSV in the commons-csv default format through one CSVPrinter over the given
 * Appendable. Every write checks a closed flag first, so any write after close fails with
 * IOException. close may be called repeatedly.
 */
package com.prirarix.rcos.sk.base.csv;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.util.Assert;

/**
 * Description: CSV 对象写操作
 *
 */
public class CsvWriter implements Closeable {

    private final CSVPrinter printer;

    /**
     * Set only after printer.close succeeds, so a failed close leaves the writer open and a later
     * close tries again.
     */
    private boolean isClose;

    CsvWriter(Appendable out) throws IOException {
        Assert.notNull(out, "out is not null");
        this.printer = CSVFormat.DEFAULT.print(out);
    }

    /**
     * 写入行数据
     *
     * @param rowDataArr 行数据
     * @throws IOException IO流关闭时抛出
     */
    public void writeRow(String[] rowDataArr) throws IOException {
        Assert.notNull(rowDataArr, "rowDataArr is not null");
        checkStream();

        printer.printRecord(rowDataArr);
    }


    /**
     * 写入多行数据
     *
     * @param rowDataList 行数据
     * @throws IOException IO流关闭时抛出
     */
    public void writeRow(List<String[]> rowDataList) throws IOException {
        Assert.notNull(rowDataList, "rowDataList is not null");
        checkStream();
        // Each array in the list becomes one record, in list order.
        printer.printRecords(rowDataList);
    }

    @Override
    public void close() throws IOException {
        if (isClose) {
            return;
        }
        printer.close();
        isClose = true;
    }

    private void checkStream() throws IOException {
        if (isClose) {
            throw new IOException("流已被关闭，不能再写入");
        }
    }
}
