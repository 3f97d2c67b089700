/*
 * Tests USB printing in two ways. The LSFDemo, ReadTest and Test programs run against a
 * FakePrinter.usb device with serial SN0001. PrinterOperatorImpl and UsbConnector run against a
 * device tree built as plain files under a temporary usb.root. The usb.root property sets where
 * sys/class/usbmisc and dev/usb are looked up, so it is cleared after each test to leave the next
 * one on the default root.
 */
package com.AlraRio;

import com.AlraRio.conn.ConnectException;
import com.AlraRio.conn.UsbConnector;
import com.LSFDemo;
import com.ReadTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class UsbTest {

    @AfterEach
    void noRoot() {
        System.clearProperty("usb.root");
    }

    @Test
    void lsfDemoSendsTheSampleLabelToTheFirstPrinter() throws Exception {
        try (FakePrinter printer = FakePrinter.usb("SN0001")) {
            LSFDemo.main(new String[]{"samples/12.lsf"});
            assertTrue(printer.waitFor("W1,1\r\n"));
            String job = printer.received.toString();
            // At 300 dpi, 70 mm is 70 × 300 / 25.4 ≈ 826.8 dots, written as q827.
            assertTrue(job.startsWith("PS\r\n\r\nI8,1,001\r\nS40\r\nH18\r\nq827\r\n"), "status first, then the 300 dpi label");
            assertTrue(job.contains(",N,\"FM13UF02J\"\r\n"));
            assertEquals("5A7358364A75306331315A51", printer.tag);
        }
        try (FakePrinter printer = FakePrinter.usb("SN0001")) {
            printer.status = 89;
            LSFDemo.main(new String[]{"samples/12.lsf"});
            // Nothing is awaited here, so a short pause lets any further bytes arrive before the
            // check that only the status query was sent.
            Thread.sleep(300);
            assertEquals("PS\r\n", printer.received.toString(), "out of labels: nothing is sent");
        }
    }

    @Test
    void readTestPrintsTheTagOfTheFirstPrinter() throws Exception {
        try (FakePrinter printer = FakePrinter.usb("SN0001")) {
            printer.tag = "5A7358364A75306331315A51";
            // ReadTest prints the tag, and trim drops its line end.
            assertEquals("5A7358364A75306331315A51", FakePrinter.stdout(() -> ReadTest.main(new String[0])).trim());
            assertEquals("RD0,2,0,3\r\n", printer.received.toString());
        }
    }

    @Test
    void testDemoListsPrintsAndQueries() throws Exception {
        try (FakePrinter printer = FakePrinter.usb("SN0001")) {
            String out = FakePrinter.stdout(() -> com.Test.main(new String[0]));
            assertTrue(out.startsWith("SN0001\n"), out);
            assertTrue(out.contains("\nstatus:0\n"));
            assertEquals(100, out.split("FAKE", -1).length - 1);
            String job = printer.received.toString();
            assertTrue(job.contains("\r\nq1181\r\nQ886,0\r\n"));
            assertTrue(job.contains("\r\nW1,1\r\nRQ1,1\r\n"));
        }
    }

    @Test
    void printersAreFoundBySerialAndAnswerTheirStatus(@TempDir Path root) throws Exception {
        System.setProperty("usb.root", root.toString());
        PrinterOperator operator = new PrinterOperatorImpl();
        assertTrue(operator.getPrinters().isEmpty());
        // With no device, even an empty serial fails with a message saying no USB printer was
        // found.
        ConnectException none = assertThrows(ConnectException.class, () -> operator.sendToPrinter("", new byte[1], 1, 2));
        assertTrue(none.getMessage().contains("No USB printer"));

        //plain files stand for two attached devices
        for (String[] device : new String[][]{{"lp0", "SNA"}, {"lp1", "SNB"}}) {
            // Each device is a folder under sys/class/usbmisc with a device subfolder and a serial
            // file, plus a file of the same name under dev/usb that receives the bytes.
            File dir = root.resolve("sys/class/usbmisc/" + device[0]).toFile();
            new File(dir, "device").mkdirs();
            // The trailing newline is dropped when serials are read, as the list below shows.
            Files.writeString(new File(dir, "serial").toPath(), device[1] + "\n");
            root.resolve("dev/usb").toFile().mkdirs();
            Files.createFile(root.resolve("dev/usb/" + device[0]));
        }
        assertEquals(List.of("SNA", "SNB"), UsbConnector.getPrinters());
        // An empty serial picks the first printer, and the third argument caps the bytes written,
        // so 2 of ABC leaves AB in lp0.
        operator.sendToPrinter("", "ABC".getBytes(), 2, 1);
        operator.sendToPrinter("SNB", "XYZ".getBytes(), 3, 1);
        assertEquals("AB", Files.readString(root.resolve("dev/usb/lp0")));
        assertEquals("XYZ", Files.readString(root.resolve("dev/usb/lp1")));
        // An unknown serial fails with a message naming it.
        ConnectException missing = assertThrows(ConnectException.class, () -> operator.getPrinterStatus("SNC", 1));
        assertTrue(missing.getMessage().contains("SNC"));

        try (FakePrinter printer = FakePrinter.usb("SN0001")) {
            // The fake answers status 0 before any is set, an empty serial reaches it too, and a
            // status of 89 comes back as the text 89.
            assertEquals("0", operator.getPrinterStatus("SN0001", 1));
            printer.status = 0;
            assertEquals("0", operator.getPrinterStatus("", 1));
            printer.status = 89;
            assertEquals("89", operator.getPrinterStatus("SN0001", 1));
        }
    }
}
