/*
 * Tests PrintUtility's network printing and tag reads, and the NetDemo program, against a
 * FakePrinter on 127.0.0.1. Each test checks the fake's received text and sets its status,
 * statuses and printAnswer fields to steer its answers. On RFID network interfaces each job or
 * read is preceded by an NB line and the result depends on the printer's answer. The plain NET
 * interface sends and returns without either.
 */
package com.AlraRio;

import com.AlraRio.barcodes.BarcodeStyle;
import com.NetDemo;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NetworkTest {
    final PrintUtility printUtility = new PrintUtility();

    /**
     * Points a new printer with the given interface at the fake's port on the loopback address.
     */
    static AlraRio printer(PrinterStyle style, FakePrinter fake) {
        AlraRio printer = new AlraRio();
        printer.printerinterface = style;
        printer.printernetip = "127.0.0.1";
        printer.printernetport = fake.port;
        return printer;
    }


    /**
     * A QR code and a type-1 tag holding the same data; 8 hex digits give the RF line a length of
     * 4.
     */
    static List<ZMLabelobject> rfidLabel(String data) {
        List<ZMLabelobject> objects = new ArrayList<>();
        ZMLabelobject qr = new ZMLabelobject();
        qr.ObjectName = "barcode";
        qr.objectdata = data;
        qr.barcodekind = BarcodeStyle.QR_Code;
        objects.add(qr);
        ZMLabelobject rfid = new ZMLabelobject();
        rfid.ObjectName = "rfiduhf-1";
        rfid.objectdata = data;
        rfid.RFIDDatatype = 1;
        objects.add(rfid);
        return objects;
    }

    @Test
    void netDemoPrintsFiveLabelsEachAfterThePrintersPN() throws Exception {
        // The printer address NetDemo uses.
        System.setProperty("printer.ip", "127.0.0.1");
        try (FakePrinter fake = new FakePrinter(9100, 59100)) {
            //busy once when the first label is done, and a new callback connection for each PN
            fake.statuses.addAll(List.of((int) '0', 4));
            fake.hangUp = true;
            assertTrue(FakePrinter.stdout(() -> NetDemo.main(new String[0])).contains("正在打印\n"));
            String received = fake.received.toString();
            assertTrue(received.startsWith("NB12301,127.0.0.1,1\r\n"));
            // Five RF lines, each followed by PN1,1, mean NetDemo sent five labels in one run.
            assertEquals(5, received.split("RF1,0,0,4,1,\"12345678\"\r\nPN1,1\r\n", -1).length - 1);

            fake.status = 89;
            // getPrinterStatus is private, so it is reached by reflection, and the exception it
            // throws arrives wrapped in InvocationTargetException.
            Method status = NetDemo.class.getDeclaredMethod("getPrinterStatus", String.class);
            status.setAccessible(true);
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> status.invoke(null, "127.0.0.1"));
            assertEquals("标签纸用完了,请安装新标签", e.getCause().getMessage());
        }
    }

    @Test
    void rfidLabelPrintsOnPNAndItsTagReadsBack() throws Exception {
        try (FakePrinter fake = new FakePrinter(0, 0)) {
            AlraRio printer = printer(PrinterStyle.RFID_NET, fake);
            byte[] command = printUtility.CreateLabelCommand(printer, LabelCommandTest.label(60, 40), rfidLabel("12345678"));
            // RFID_NET waits for the printer's answer, and the success text comes from that
            // answer.
            assertEquals("Print success. 打印成功。", printUtility.PrintLabelCommandbyNet(printer, command));
            String received = fake.received.toString();
            // The NB line, with a number that varies, comes before the job, which ends with PN1,1.
            assertTrue(received.matches("NB\\d+,127\\.0\\.0\\.1,1\r\n\r\nI8,1,001\r\n(?s).*RF1,0,0,4,1,\"12345678\"\r\nPN1,1\r\n"));

            // Each read opens with its own NB line; the GJB read line ends with a bare line feed,
            // unlike the other two.
            assertEquals("12345678", printUtility.ReadFromPrinterUHFbyNet(printer, 1, false));
            assertEquals("12345678", printUtility.ReadFromPrinterGJBFbyNet(printer, 1, true));
            assertEquals("12345678", printUtility.ReadFromPrinterHFbyNet(printer, 0, false));
            assertTrue(fake.received.substring(received.length()).matches("NB\\d+,127\\.0\\.0\\.1,1\r\nRD1,2,0,3\r\n"
                    + "NB\\d+,127\\.0\\.0\\.1,1\r\nRD1,2,0,2,\"00000000\",0,0,0\n"
                    + "NB\\d+,127\\.0\\.0\\.1,1\r\nHI0,2,0,3,0,1\r\n"));

            // An ER answer turns the result into the failure message.
            fake.printAnswer = "ER\r\n";
            assertEquals("Print failed. 打印失败。", printUtility.PrintLabelCommandbyNet(printer, command));
        }
    }

    @Test
    void plainNetworkPrintsDoNotWaitForThePrinter() throws Exception {
        try (FakePrinter fake = new FakePrinter(0, 0)) {
            AlraRio printer = printer(PrinterStyle.NET, fake);
            byte[] command = printUtility.CreateLabelCommand(printer, LabelCommandTest.label(60, 40), rfidLabel("AB"));
            // The plain interface returns as soon as the bytes are sent, so the test waits for the
            // blank label to arrive instead of reading it at once.
            assertEquals("Print finish(127.0.0.1:9100). 打印完成。", printUtility.PrintLabelCommandbyNet(printer, command));
            printUtility.PrintBlankLabelbyNet(printer, LabelCommandTest.label(60, 40));
            assertTrue(fake.waitFor("I8,1,001\r\nS4\r\nH12\r\nq480\r\nQ320,16\r\nW1,1\r\n"));
            assertTrue(fake.received.toString().contains("\"AB00\"\r\nW1,1\r\n"));
            // No NB line is sent on the plain interface.
            assertFalse(fake.received.toString().contains("NB"));
        }
    }

    @Test
    void rfidPrintWithoutAnAnswerEndsInAnError() throws Exception {
        try (FakePrinter fake = new FakePrinter(0, 0)) {
            // With no answer from the fake, waiting for the printer's connection times out, and
            // the error is returned as text rather than thrown.
            fake.printAnswer = null;
            AlraRio printer = printer(PrinterStyle.GBGM_NET, fake);
            byte[] command = printUtility.CreateLabelCommand(printer, LabelCommandTest.label(60, 40), rfidLabel("AB"));
            assertTrue(printUtility.PrintLabelCommandbyNet(printer, command).startsWith("Error read from printer: Accept timed out"));
        }
    }
}
