/*
 * Tests PrintUtility.CreateLabelCommand, CreateLabelImage and LabelUtils.drawMultilineText by
 * building label objects in memory and checking either the command text or the drawn dots. Helpers
 * build objects, shapes and labels with only the fields a test needs. pageBitmap cuts the page
 * bitmap out of a command so that darkIn can count dark dots in a rectangle. At the default 203
 * dpi a millimetre is about 8 dots, so 40 mm lands on dot 320. Commands are read as GB2312 text,
 * except in pageBitmap, which needs byte offsets.
 */
package com.AlraRio;

import com.AlraRio.barcodes.BarcodeStyle;
import com.AlraRio.utils.LabelUtils;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LabelCommandTest {
    /**
     * The asserts compare Chinese text, so commands are decoded with the same charset they are
     * written in.
     */
    static final Charset GB2312 = Charset.forName("GB2312");
    final PrintUtility printUtility = new PrintUtility();

    /**
     * Only name, data and position are set; every other field keeps its ZMLabelobject default,
     * which the tests rely on for fonts, scales and RFID options.
     */
    static ZMLabelobject object(String name, String data, float x, float y) {
        ZMLabelobject o = new ZMLabelobject();
        o.ObjectName = name;
        o.objectdata = data;
        o.Xposition = x;
        o.Yposition = y;
        return o;
    }

    //a line or rectangle from one corner to the other, 0.5 mm wide
    static ZMLabelobject shape(String name, float x0, float y0, float x1, float y1) {
        ZMLabelobject o = object(name, "", 0, 0);
        o.startXposition = x0;
        o.startYposition = y0;
        o.endXposition = x1;
        o.endYposition = y1;
        o.lineWidth = 0.5f;
        return o;
    }

    /**
     * Sizes are in millimetres; 60 by 40 gives a 480 by 320 dot page at 203 dpi.
     */
    static ZMLabel label(float width, float height) {
        ZMLabel label = new ZMLabel();
        label.labelwidth = width;
        label.labelheight = height;
        return label;
    }

    /**
     * Five objects. A two-line bold text whose first line is Chinese, a truetype text and a QR
     * code, both drawn into the bitmap. A GM code, sent as a printer b command, and a tag of data
     * type 1, taken as hex digits.
     */
    static List<ZMLabelobject> sampleObjects() {
        List<ZMLabelobject> objects = new ArrayList<>();
        ZMLabelobject text = object("text-1", "档案\nAB12", 2, 3);
        text.fontsize = 12;
        text.fontstyle = 1;
        objects.add(text);
        ZMLabelobject truetype = object("truetype", "HELLO", 2, 20);
        truetype.fontsize = 14;
        objects.add(truetype);
        ZMLabelobject qr = object("barcode-qr", "10000001", 40, 2);
        qr.barcodekind = BarcodeStyle.QR_Code;
        qr.barcodescale = 4;
        objects.add(qr);
        ZMLabelobject gm = object("barcode-gm", "GM1", 40, 25);
        gm.barcodekind = BarcodeStyle.GM_Code;
        objects.add(gm);
        ZMLabelobject rfid = object("rfiduhf-1", "ABC", 0, 0);
        rfid.RFIDDatatype = 1;
        objects.add(rfid);
        return objects;
    }

    //the page bitmap that follows "GW0,0," in a command, as dark (true) dots
    static boolean[][] pageBitmap(byte[] command) {
        // ISO-8859-1 maps each byte to exactly one char, so string indexes equal byte offsets into
        // command, and the binary bitmap does not break the search.
        String s = new String(command, StandardCharsets.ISO_8859_1);
        int at = s.indexOf("GW0,0,") + 6;
        // The header is the bytes per row, then the row count, each followed by a comma; 20
        // characters hold both, and split drops the rest. For a 480-dot page the header is 60,320,
        // so data starts 2 + 3 + 2 = 7 characters after at.
        String[] header = s.substring(at, at + 20).split(",");
        int bytes = Integer.parseInt(header[0]);
        int rows = Integer.parseInt(header[1]);
        int data = at + header[0].length() + header[1].length() + 2;
        boolean[][] dark = new boolean[rows][bytes * 8];
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < bytes * 8; x++)
                dark[y][x] = ((command[data + y * bytes + x / 8] >> (7 - x % 8)) & 1) == 0;
        return dark;
    }

    /**
     * Counts dark dots in the half-open rectangle x0 ≤ x < x1, y0 ≤ y < y1, with rows indexed
     * first.
     */
    static int darkIn(boolean[][] dark, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (dark[y][x]) n++;
        return n;
    }

    static String lines(byte[] command) {
        return new String(command, GB2312);
    }

    @Test
    void labelCommandHoldsHeaderPrinterTextsCodesTagAndBitmap() {
        AlraRio printer = new AlraRio();
        byte[] command = printUtility.CreateLabelCommand(printer, label(60, 40), sampleObjects());
        String s = lines(command);
        // The header for a 60 by 40 mm label at default settings: width q480 and height Q320 in
        // dots. On failure the message shows the first 60 characters.
        assertTrue(s.startsWith("\r\nI8,1,001\r\nS40\r\nH12\r\nq480\r\nQ320,16\r\nN\r\nZB\r\n"), s.substring(0, 60));
        // Text at 2,3 mm starts at dot 16,24. fontstyle 1 prints the line twice, with the copy one
        // dot right and one dot down, and this Chinese line uses font a.
        assertTrue(s.contains("\r\nT16,24,0,a,2,2,N,\"档案\"\r\nT17,25,0,a,2,2,N,\"档案\"\r\n"));
        // The second line of the same text sits 48 dots lower, at 72, and uses font 3 instead of
        // a.
        assertTrue(s.contains("\r\nT16,72,0,3,2,2,N,\"AB12\"\r\n"));
        // The GM code is not drawn but sent as a b command at 40,25 mm, which is dots 320,200.
        assertTrue(s.contains("\r\nb320,200,GM,E0,L0,M2,C0,\"GM1\"\r\n"));
        // Type 1 data is padded with 0 to whole bytes, so ABC becomes ABC0, a length of 2.
        assertTrue(s.contains("\r\nRS0,0,0,1,0\r\nRF1,0,0,2,1,\"ABC0\"\r\n"));
        // The default interface ends the job with W1,1.
        assertTrue(s.endsWith("\r\nW1,1\r\n"));

        boolean[][] page = pageBitmap(command);
        assertEquals(320, page.length);
        assertTrue(darkIn(page, 320, 16, 404, 100) > 1000, "QR code at 40,2 mm");
        assertTrue(darkIn(page, 16, 160, 200, 220) > 100, "truetype text at 2,20 mm");
        // Every object ends above 30 mm, dot 240, so this bottom band of the bitmap must stay
        // white.
        assertEquals(0, darkIn(page, 0, 240, 300, 320), "nothing below the objects");
        List<ZMLabelobject> zoomed = sampleObjects();
        // Only the truetype object is widened; with charHZoom 2 its ink reaches dots 200 to 300.
        zoomed.get(1).charHZoom = 2;
        assertTrue(darkIn(pageBitmap(printUtility.CreateLabelCommand(printer, label(60, 40), zoomed)), 200, 160, 300, 220) > 100, "truetype text stretched whole");

        // The RFID network interface ends with PN and the copy count in place of W1,1.
        printer.printerinterface = PrinterStyle.RFID_NET;
        printer.copynum = 3;
        assertTrue(lines(printUtility.CreateLabelCommand(printer, label(60, 40), sampleObjects())).endsWith("\r\nPN1,3\r\n"));
    }

    @Test
    void labelImageShowsTheQrCode() {
        BufferedImage image = printUtility.CreateLabelImage(new AlraRio(), label(60, 40), sampleObjects(), 0);
        assertEquals(480, image.getWidth());
        assertEquals(320, image.getHeight());
        //finder pattern of the QR code: its corner module is dark, the next ring light
        assertEquals(0xFF000000, image.getRGB(321, 17));
        // OR-ing in full alpha compares only the colour, so the light pixel passes whatever its
        // alpha.
        assertEquals(0xFFFFFFFF, image.getRGB(325, 21) | 0xFF000000);
        assertEquals(0xFFFFFFFF, image.getRGB(5, 300));
    }

    @Test
    void landscapeSwapsPageSizeAndTurnsTheBitmap() {
        AlraRio printer = new AlraRio();
        // pageDirection 2 swaps the q and Q sizes and gives a bitmap of 480 rows by 320 columns.
        printer.pageDirection = 2;
        byte[] command = printUtility.CreateLabelCommand(printer, label(60, 40), new ArrayList<>());
        assertTrue(lines(command).contains("\r\nq320\r\nQ480,16\r\n"));
        boolean[][] page = pageBitmap(command);
        assertEquals(480, page.length);
        assertEquals(320, page[0].length);
    }

    @Test
    void textFontsFollowSizeDpiDirectionAndBackground() {
        AlraRio printer = new AlraRio();
        // At 300 dpi, 10 mm is 10 × 300 / 25.4 ≈ 118.1 dots, hence 118,118 in the second object's
        // T line.
        printer.printerdpi = 300;
        ZMLabelobject small = object("text", "ab\ncd", 0, 0);
        small.fontsize = 6;
        small.direction = 1;
        ZMLabelobject large = object("text", "XY", 10, 10);
        large.fontsize = 30;
        large.direction = 3;
        large.blackbackground = true;
        List<ZMLabelobject> objects = List.of(small, large);
        String s = lines(printUtility.CreateLabelCommand(printer, label(60, 40), objects));
        //font 1 and direction 1 written as 3; the second line steps by the 300 dpi table
        assertTrue(s.contains("\r\nT1,1,3,1,1,1,N,\"ab\"\r\nT1,24,3,1,1,1,N,\"cd\"\r\n"), s);
        //above 24 pt: font 4 at double scale, reversed
        assertTrue(s.contains("\r\nT118,118,1,4,2,2,R,\"XY\"\r\n"), s);
    }

    @Test
    void uhfDataIsPaddedAlignedAndEncoded() {
        ZMLabelobject hex = object("rfiduhf", "ABC", 0, 0);
        hex.RFIDDatatype = 1;
        // DataAlignment 3 fills the odd digit on the left with F, so ABC becomes FABC rather than
        // ABC0.
        hex.DataAlignment = 3;
        ZMLabelobject text = object("rfiduhf", " ZsX6J ", 0, 0);
        // The spaces around the text are dropped, and the 5 bytes left are padded with zeros to 8,
        // a whole number of double words.
        text.Datalengthdoublewords = true;
        ZMLabelobject url = object("rfiduhf", "https://www.example.com", 0, 0);
        // Data type 2 with RFIDDatablock 1 writes 3 in the RF line's fifth field. A recognised
        // scheme is written as prefix code 02 rather than as text, so this record is 24 bytes
        // against 28 for the address without one.
        url.RFIDDatatype = 2;
        url.RFIDDatablock = 1;
        ZMLabelobject bare = object("rfiduhf", "www.example.com", 0, 0);
        bare.RFIDDatatype = 2;
        bare.RFIDDatablock = 1;
        ZMLabelobject locked = object("rfiduhf", "1234", 0, 0);
        locked.RFIDDatatype = 1;
        locked.RFIDepccontrol = 5;
        // With passwords set, RZ0 with the old access password comes before the RF line. After it
        // come RZ4 with the kill password, as usekillpwd is true, and then RZ1 with the new access
        // password.
        locked.RFIDaccessoldpwd = "11111111";
        locked.RFIDaccessnewpwd = "22222222";
        locked.usekillpwd = true;
        locked.RFIDkillpwd = "33333333";
        String s = lines(printUtility.CreateLabelCommand(new AlraRio(), label(20, 10), List.of(hex, text, url, locked, bare)));
        assertTrue(s.contains("\r\nRF1,0,0,2,1,\"FABC\"\r\n"), s);
        assertTrue(s.contains("\r\nRF1,0,0,8,1,\"5A7358364A000000\"\r\n"), s);
        assertTrue(s.contains("\r\nRF1,0,0,24,3,\"0103A00C340310D1010C55026578616D706C652E636F6DFE\"\r\n"), s);
        //no scheme: the whole text under the default prefix code 03
        assertTrue(s.contains("\r\nRF1,0,0,28,3,\"0103A00C340314D101105503" + "7777772E6578616D706C652E636F6D" + "FE\"\r\n"), s);
        assertTrue(s.contains("\r\nRZ0,2,\"11111111\"\r\nRF1,0,0,2,1,\"1234\"\r\nRZ4,0,\"33333333\"\r\nRZ1,2,\"22222222\"\r\n"), s);
    }

    @Test
    void gbgmAndGjbInterfacesUseTheirOwnWriteCommands() {
        AlraRio printer = new AlraRio();
        printer.printerinterface = PrinterStyle.GBGM_USB;
        ZMLabelobject gm = object("rfiduhf", "AB", 0, 0);
        gm.RFIDDatatype = 1;
        gm.GMenable = true;
        // The same object is listed twice, yet KR1 appears once. On GBGM each RF line carries two
        // extra 0 fields and the password 00000000 before the data.
        String s = lines(printUtility.CreateLabelCommand(printer, label(20, 10), List.of(gm, gm)));
        assertEquals(1, s.split("KR1\r\n", -1).length - 1, "KR once a job");
        assertTrue(s.contains("\r\nRF1,0,0,2,1,0,0,\"00000000\",\"AB00\"\r\n"), s);

        printer.printerinterface = PrinterStyle.GJB_NET;
        ZMLabelobject user = object("rfiduhf", "AB", 0, 0);
        user.RFIDDatatype = 1;
        // Block 3 with a user-area write password puts that password in the RF line and adds a UW1
        // line pairing it with 00000000; GJB jobs end with PN1,1.
        user.RFIDDatablock = 3;
        user.RFIDuser1oldwritepwd = "12345678";
        s = lines(printUtility.CreateLabelCommand(printer, label(20, 10), List.of(user)));
        assertTrue(s.contains("\r\nRF1,0,0,2,3,0,0,\"12345678\",\"AB00\"\r\n"), s);
        assertTrue(s.contains("\r\nUW1,\"12345678\",\"00000000\"\r\n"), s);
        assertTrue(s.endsWith("\r\nPN1,1\r\n"));
    }

    @Test
    void hfTagsWriteBlocksOnceSetUp() {
        ZMLabelobject iso = object("rfiduhf-15693", "0102030405", 0, 0);
        iso.RFIDDatatype = 1;
        iso.RFIDEncodertype = 1;
        // 0102030405 is 5 bytes, padded to 8, which makes two 4-byte blocks written from
        // HFstartblock 2 as HF2,2,2. Controlvalue15693 follows the data in an HJ line, after the
        // HS2 and HC0 setup lines.
        iso.HFstartblock = 2;
        iso.Controlvalue15693 = "AB";
        iso.Controlarea15693 = 2;
        String s = lines(printUtility.CreateLabelCommand(new AlraRio(), label(20, 10), List.of(iso)));
        assertTrue(s.contains("\r\nHS2,1,1,0\r\nHC0\r\nHF2,2,2,\"0102030405000000\"\r\nHJ32,0,0,\"AB\"\r\n"), s);

        //two writing objects: data goes in HA chunks of 4 blocks, numbered across the job
        ZMLabelobject second = object("rfiduhf-15693", "11223344556677889900AABBCCDDEEFF11", 0, 0);
        second.RFIDDatatype = 1;
        second.RFIDEncodertype = 1;
        // The second object has 17 bytes and no start block, so blocks 0 to 3 take 16 of them in
        // HA2. The last byte, padded to 4, goes to block 4 in HA3.
        s = lines(printUtility.CreateLabelCommand(new AlraRio(), label(20, 10), List.of(iso, second)));
        assertEquals(1, s.split("HS2,", -1).length - 1);
        assertTrue(s.contains("\r\nHA1,2,2,2,\"0102030405000000\"\r\n"), s);
        assertTrue(s.contains("\r\nHA2,2,0,4,\"11223344556677889900AABBCCDDEEFF\"\r\nHA3,2,4,1,\"11000000\"\r\n"), s);

        //Mifare: one 16-byte block a command, skipping block 3 (a sector trailer)
        ZMLabelobject mifare = object("rfiduhf-mifare", "00".repeat(20), 0, 0);
        mifare.RFIDDatatype = 1;
        mifare.RFIDEncodertype = 2;
        mifare.HFstartblock = 2;
        // 20 zero bytes are padded to 32 and fill two blocks, block 2 and then block 4.
        s = lines(printUtility.CreateLabelCommand(new AlraRio(), label(20, 10), List.of(mifare)));
        assertTrue(s.contains("\r\nHA1,2,2,1,\"" + "00".repeat(16) + "\"\r\nHA2,2,4,1,\"" + "00".repeat(16) + "\"\r\n"), s);
    }

    @Test
    void barcodesDrawnAndGmLeftToThePrinter() {
        ZMLabelobject code128 = object("barcode", "1123123", 0, 0);
        // At 20 mm the GM code would start at dot 160, so row 170 would cross it if it were drawn.
        ZMLabelobject gm = object("barcode", "GM1", 0, 20);
        gm.barcodekind = BarcodeStyle.GM_Code;
        BufferedImage image = printUtility.CreateLabelImage(new AlraRio(), label(60, 40), List.of(code128, gm), 0);
        //Code 128 with 2-dot bars, 10 mm (80 dots) tall: its start bar, then nothing under it
        assertEquals(0xFF000000, image.getRGB(1, 79));
        assertEquals(0xFFFFFFFF, image.getRGB(1, 81));
        int right = 0;
        for (int x = 0; x < 480; x++) if (image.getRGB(x, 40) == 0xFF000000) right = x;
        // The rightmost dark dot ends on a 2-dot boundary, as the code starts at x 0 and every bar
        // is a whole number of 2-dot modules.
        assertEquals(0, (right + 1) % 2);
        for (int x = 0; x < 480; x++) assertEquals(0xFFFFFFFF, image.getRGB(x, 170), "GM code is not drawn");
    }

    @Test
    void shapesImagesAndCircularTextAreDrawn() throws Exception {
        // At about 8 dots per millimetre, the line at y 5 is dot row 40 and the dashed one row 80.
        // The thin one is column 464, and the rectangle spans dots 40 to 200 across and 120 to 280
        // down.
        ZMLabelobject line = shape("line", 5, 5, 55, 5);
        ZMLabelobject dashed = shape("line-dashed", 5, 10, 55, 10);
        dashed.lineDashStyle = 1;
        ZMLabelobject thin = shape("line-thin", 58, 5, 58, 35);
        thin.lineDashStyle = 1;
        // lineWidth 0 still draws the thinnest line rather than nothing.
        thin.lineWidth = 0;
        ZMLabelobject rectangle = shape("rectangle", 5, 15, 25, 35);
        BufferedImage black = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(black, "png", png);
        ZMLabelobject image = object("image", "", 45, 15);
        image.imagedata = png.toByteArray();
        // The 20 by 10 image at scale 2 covers 40 by 20 dots before direction 1 turns it.
        image.scale = 2;
        image.direction = 1;
        ZMLabelobject circular = object("truetype-circle", "ABCDEFGH", 40, 24);
        circular.texttype = 2;
        // A radius of 8 mm is 64 dots. The anchor 40,24 mm, dots 320,192, is the top-left of the
        // circle's 128-dot square, the box checked below, with its centre at 384,256.
        circular.circularradius = 8;
        circular.fontsize = 8;
        BufferedImage page = printUtility.CreateLabelImage(new AlraRio(), label(60, 40), List.of(line, dashed, thin, rectangle, image, circular), 0);
        assertEquals(0xFF000000, page.getRGB(240, 40), "line at 5 mm");
        int dashes = 0;
        // Counts each dark dot followed by a light one, that is, the end of each dash.
        for (int x = 40; x < 440; x++) if (page.getRGB(x, 80) == 0xFF000000 && page.getRGB(x + 1, 80) != 0xFF000000) dashes++;
        assertTrue(dashes > 20, "dashed line at 10 mm");
        assertEquals(0xFF000000, page.getRGB(464, 41), "thinnest dashed line at 58 mm");
        assertEquals(0xFF000000, page.getRGB(40, 200), "rectangle edge");
        assertEquals(0xFFFFFFFF, page.getRGB(100, 200), "rectangle inside");
        //the turned 40 x 20 image sits left of its anchor at 45 mm (360 dots)
        assertEquals(0xFF000000, page.getRGB(350, 150));
        assertEquals(0xFFFFFFFF, page.getRGB(365, 150));
        assertTrue(darkIn(pageBitmap(printUtility.CreateLabelCommand(new AlraRio(), label(60, 40), List.of(circular))), 320, 192, 448, 320) > 100);
        assertEquals(0xFFFFFFFF, page.getRGB(384, 256), "circle centre stays empty");
    }

    @Test
    void multilineTextWrapsToItsWidthAndAligns() {
        AlraRio printer = new AlraRio();
        ZMLabelobject text = object("truetype", "WWWW WWWW WWWW\nW", 0, 0);
        text.textfont = "Dialog";
        text.texttype = 1;
        text.textwidth = 20;
        text.texttextalign = 2;
        BufferedImage image = LabelUtils.drawMultilineText(printer, text);
        // 20 mm at 203 dpi is 159.8 dots, rounded to 160.
        int maxWidth = (int) (20 * 203 / 25.4f + 0.5f);
        assertTrue(image.getWidth() <= maxWidth, "no wider than textwidth");
        int lineHeight = image.getGraphics().getFontMetrics(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 28)).getHeight();
        // The line count is estimated from the height of a 28-size Dialog font.
        int lines = image.getHeight() / lineHeight;
        assertTrue(lines >= 3, "wrapped into several lines and the kept line break");
        //the last line, a single right-aligned W, leaves the left of its row empty
        int lastTop = (lines - 1) * lineHeight;
        boolean leftDark = false, rightDark = false;
        for (int y = lastTop; y < image.getHeight(); y++) {
            // Any alpha above zero counts as ink, so the background must be transparent for the
            // left half to read as empty.
            for (int x = 0; x < image.getWidth() / 2; x++) leftDark |= image.getRGB(x, y) >>> 24 > 0;
            for (int x = image.getWidth() / 2; x < image.getWidth(); x++) rightDark |= image.getRGB(x, y) >>> 24 > 0;
        }
        assertFalse(leftDark);
        assertTrue(rightDark);
        text.objectdata = "";
        // Empty text yields null, not an empty image.
        assertNull(LabelUtils.drawMultilineText(printer, text));
    }
}
