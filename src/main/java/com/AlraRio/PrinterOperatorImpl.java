package com.AlraRio;

import com.AlraRio.conn.ConnectException;
import com.AlraRio.conn.UsbConnector;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class PrinterOperatorImpl implements PrinterOperator {

    @Override
    public List<String> getPrinters() {
        return UsbConnector.getPrinters();
    }

    @Override
    public String getPrinterStatus(String serial, int times) {
        byte[] buf = ("PS" + "\r\n").getBytes(StandardCharsets.UTF_8);
        String answer = UsbConnector.readFromPrinter(serial, buf, buf.length, 2000, times);
        if (answer.isEmpty()) {
            throw new ConnectException("USB printer " + serial + ": no answer to the status query. 打印机没有返回状态。");
        }
        //0 和 '0' 都是正常
        int code = answer.charAt(0);
        if (code == 0 || code == '0') {
            return "0";
        }
        return String.valueOf(code);
    }

    @Override
    public void sendToPrinter(String serial, byte[] data, int length, int times) {
        UsbConnector.sendToPrinter(serial, data, length, times);
    }

    @Override
    public String readTag(String serial, LabelType type, Map<String, Integer> menu, int timeout, int times) {
        String Readcommandstring = "RD" + menu.getOrDefault("area", 0) + ",2,0," + menu.getOrDefault("feed", 3) + "\r\n";
        byte[] Readcommandbytes = Readcommandstring.getBytes(StandardCharsets.UTF_8);
        String tagData = UsbConnector.readFromPrinter(serial, Readcommandbytes, Readcommandbytes.length, timeout, times);
        return tagData.replace("\u0002", "").replace("\u0003", "").replace("\r", "").replace("\n", "");
    }
}
