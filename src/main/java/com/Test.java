/*
 * Builds a label in code and prints it over USB. It lists the USB printers, then sets up a 300-dpi
 * printer with no label gap and a 100 by 75 label holding one TrueType text and 17 Code 128
 * barcodes. It generates the command with PrintUtility, shows the status and sends the job through
 * PrinterOperatorImpl. Finally it polls the printer 100 times with an RQ1 command through
 * UsbConnector and prints each answer.
 */
package com;

import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterOperator;
import com.AlraRio.PrinterOperatorImpl;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.AlraRio;
import com.AlraRio.barcodes.BarcodeStyle;
import com.AlraRio.conn.UsbConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Test {

    public static void main(String[] args) throws InterruptedException, IOException {
        List<String> printers = UsbConnector.getPrinters();
        printers.forEach(System.out::println);

        AlraRio alraRio = new AlraRio();
        alraRio.printerdpi = 300;
        alraRio.printSpeed = 4;
        alraRio.printDarkness = 18;
        alraRio.labelhavegap = false;
        alraRio.printerinterface = PrinterStyle.USB;

        ZMLabel zmLabel = new ZMLabel();
        zmLabel.labelheight = 75;
        zmLabel.labelwidth = 100;

        List<ZMLabelobject> labelobjects = new ArrayList<>();
        ZMLabelobject truetype = new ZMLabelobject();
        truetype.ObjectName = "truetype-01";
        truetype.objectdata = "133-07(7、3)/aaaaa阿斯达四方士大夫aaa";
        truetype.Xposition = 5;
        truetype.Yposition = 10.77f;
        truetype.fontsize = 12;
        truetype.textfont = "黑体";
        labelobjects.add(truetype);

        // Each pass adds a separate object, but all 17 carry the same data, barcode kind and
        // position (2, 20).
        for (int i = 0; i < 17; i++) {
            ZMLabelobject barcode01 = new ZMLabelobject();
            barcode01.ObjectName = "barcode";
            barcode01.objectdata = "1123123";
            barcode01.Xposition = 2;
            barcode01.Yposition = 20;
            barcode01.barcodekind = BarcodeStyle.Code_128_Auto;
            labelobjects.add(barcode01);
        }

        PrintUtility printUtility = new PrintUtility();
        byte[] CPCLCommand = printUtility.CreateLabelCommand(alraRio, zmLabel, labelobjects);

        // 发送打印机任务
        PrinterOperator printerOperator = new PrinterOperatorImpl();
        // printermbsn is never assigned here, so the status query and send go to whatever default
        // AlraRio holds rather than to a serial from the listed printers.
        System.out.println("status:" + printerOperator.getPrinterStatus(alraRio.printermbsn, 1));

        printerOperator.sendToPrinter(alraRio.printermbsn, CPCLCommand, CPCLCommand.length, 1);


        // The command is all ASCII, so cmd.length() in characters matches the byte count of
        // cmd.getBytes().
        String cmd = "RQ1" + "," + "1" + "\r\n";

        // The 100 reads run back to back, with no pause between them other than the time each call
        // itself takes.
        for (int i = 0; i < 100; i++) {
            String answer = UsbConnector.readFromPrinter(alraRio.printermbsn, cmd.getBytes(), cmd.length(), 1500, 1);
            System.out.println(answer);
        }
    }
}
