/*
 * Integration tests that print through a real CUPS queue and check the bytes a FakePrinter socket
 * receives. A class-wide setup registers a raw queue pointing at the fake. Each test then calls
 * PrintUtility's driver methods and waits for the expected text. Because every test shares one
 * fake and its received buffer, a check may match data sent by another test.
 */
package com.AlraRio;

import com.AlraRio.barcodes.BarcodeStyle;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

//needs a running CUPS: the tests add the raw queue LabelTest that sends to their own printer
class DriverTest {
    static FakePrinter fake;
    final PrintUtility printUtility = new PrintUtility();

    @BeforeAll
    static void queue() throws Exception {
        // Port 0 takes any free loopback job port; status port 0 opens none.
        fake = new FakePrinter(0, 0);
        // -E enables the queue and -m raw passes jobs through unfiltered, so the fake sees exactly
        // what was sent.
        Process lpadmin = new ProcessBuilder("lpadmin", "-p", "LabelTest", "-E", "-v", "socket://127.0.0.1:" + fake.port, "-m", "raw")
                .inheritIO().start();
        // Any other exit status fails the whole class in setup.
        assertEquals(0, lpadmin.waitFor(), "lpadmin needs a running cupsd");
    }

    @AfterAll
    static void close() throws Exception {
        fake.close();
    }

    static AlraRio printer(String name) {
        AlraRio printer = new AlraRio();
        printer.printername = name;
        return printer;
    }


    /**
     * A single QR object with fixed data, shared by every test.
     */
    static List<ZMLabelobject> objects() {
        ZMLabelobject qr = new ZMLabelobject();
        qr.ObjectName = "barcode";
        qr.objectdata = "10000001";
        qr.barcodekind = BarcodeStyle.QR_Code;
        return List.of(qr);
    }

    @Test
    void imageAndCommandReachTheNamedQueue() throws Exception {
        AlraRio printer = printer("LabelTest");
        ZMLabel label = LabelCommandTest.label(60, 40);
        printUtility.PrintImagebyDriver(printUtility.CreateLabelImage(printer, label, objects(), 0), printer, label, 2);
        assertTrue(fake.waitFor("\r\nq480\r\nQ320,16\r\nN\r\nZB\r\nGW1,1,60,320,"));
        assertTrue(fake.waitFor("\r\nW1,2\r\n"));
        printUtility.SendToPrinterbyDriver("RQ1,1\r\n".getBytes(), "LabelTest");
        assertTrue(fake.waitFor("RQ1,1\r\n"));
    }

    @Test
    void labelPrintsAsAPageOfItsSize() throws Exception {
        printUtility.PrintbyDriver(printer("LabelTest"), LabelCommandTest.label(60, 40), objects());
        assertTrue(fake.waitFor("%!PS-Adobe"));
        assertTrue(fake.waitFor("%%EOF"));
        // 60 mm is 60 × 72 / 25.4 ≈ 170.08 points and 40 mm ≈ 113.39, so only the integer parts
        // are pinned.
        assertTrue(fake.received.toString().matches("(?s).*/PageSize \\[170\\.\\d+ 113\\.\\d+\\].*"), "60 x 40 mm in points");
    }

    @Test
    void unknownPrinterSendsNothing() throws Exception {
        // Taken first, so only bytes sent after this point count.
        int before = fake.received.length();
        String out = FakePrinter.stdout(() -> {
            printUtility.PrintbyDriver(printer("NoSuchQueue"), LabelCommandTest.label(60, 40), objects());
            printUtility.SendToPrinterbyDriver(new byte[]{'A'}, "NoSuchQueue");
        });
        // Both calls must print the not-found message; "\n" assumes a Unix line separator.
        assertEquals("NoSuchQueue 打印机不存在. \nNoSuchQueue 打印机不存在. \n", out);
        // Gives any stray data time to arrive before checking that nothing came.
        Thread.sleep(500);
        assertEquals(before, fake.received.length());
    }
}
