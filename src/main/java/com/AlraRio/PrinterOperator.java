package com.AlraRio;

import java.util.List;
import java.util.Map;

//USB打印机操作；serial 为空时用找到的第一台，times 为尝试次数
public interface PrinterOperator {
    List<String> getPrinters();

    //"0" 为正常，其他为打印机返回码
    String getPrinterStatus(String serial, int times);

    /**
     * Sends the first length bytes of data; length must not exceed data.length.
     */
    void sendToPrinter(String serial, byte[] data, int length, int times);

    //读电子标签，menu 的 area 为标签内存区域，feed 为读后走纸方式
    String readTag(String serial, LabelType type, Map<String, Integer> menu, int timeout, int times);
}
