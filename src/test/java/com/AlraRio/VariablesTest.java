/*
 * Checks how PrintUtility handles label variables: filling them by share name, joining them into
 * the label's text command, counting serials, stamping dates, rescaling objects for another
 * resolution and turning images. Each test builds ZMLabelobject lists through the two helpers
 * below, then checks the fields or command bytes that PrintUtility leaves behind.
 */
package com.AlraRio;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class VariablesTest {
    final PrintUtility printUtility = new PrintUtility();

    /**
     * The tests treat type 0 as fixed text, 1 as a serial and 2 as a date, and sharename as the
     * key that setVarValue looks up.
     */
    static ObjectVariable variable(String sharename, String data, int type) {
        ObjectVariable v = new ObjectVariable();
        v.sharename = sharename;
        v.data = data;
        v.type = type;
        return v;
    }

    static ZMLabelobject withVariables(String name, ObjectVariable... variables) {
        ZMLabelobject o = new ZMLabelobject();
        o.ObjectName = name;
        o.Variables = new ArrayList<>(List.of(variables));
        return o;
    }

    @Test
    void variablesAreSetCountedAndDatedInTheCommand() {
        ObjectVariable serial = variable("serial", "", 1);
        ObjectVariable date = variable("", "", 2);
        date.datetimetype = 3;
        ZMLabelobject text = withVariables("text", variable("", "No.", 0), serial, date);
        ZMLabelobject other = withVariables("text", variable("name", "old", 0), variable("keep", "kept", 0));
        List<ZMLabelobject> objects = List.of(text, other);
        // Both overloads match on sharename, so the map fills serial and name while the single
        // pair fills keep; the variable with an empty sharename keeps "No.".
        printUtility.setVarValue(objects, Map.of("serial", "A0099", "name", "new"));
        printUtility.setVarValue(objects, "keep", "KEPT");

        ZMLabel label = new ZMLabel();
        label.labelwidth = 60;
        label.labelheight = 20;
        String command = new String(printUtility.CreateLabelCommand(new AlraRio(), label, objects));
        // An object's variables are joined in list order into one quoted field ending in CRLF, and
        // datetimetype 3 gives the same text as LocalDate.toString.
        assertTrue(command.contains(",\"No.A0099" + LocalDate.now() + "\"\r\n"), command);
        assertTrue(command.contains(",\"newKEPT\"\r\n"));
        //the serial counts on after the label is built
        assertEquals("A0100", text.Variables.get(1).data);
    }

    @Test
    void serialNumbersCountInTheirOwnDigits() {
        // Expected behaviour: serialtype 0 counts decimal digits, 1 letters, 2 digits then
        // letters, 3 hex, and 4 leaves the value as it is. Only the last run of characters counts
        // (AB12C0034X gives AB12C0035X). A carry can widen the value (X99 gives X100). Hex keeps
        // its width and comes back upper case (00ff gives 0100).
        int[] types = {0, 0, 0, 1, 1, 1, 2, 3, 3, 4};
        String[] before = {"X99", "AB12C0034X", "7", "AZ", "Z", "N1-AZ-2", "A9Z", "0a", "00ff", "A1"};
        String[] after = {"X100", "AB12C0035X", "9", "BA", "AA", "N1-BA-2", "AA0", "0B", "0100", "A1"};
        List<ZMLabelobject> objects = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            ObjectVariable v = variable("", before[i], 1);
            v.serialtype = types[i];
            // Only the third case steps by 2, so 7 gives 9.
            v.serialstep = i == 2 ? 2 : 1;
            objects.add(withVariables("text", v));
        }
        printUtility.UpdateSequenceNumber(objects);
        for (int i = 0; i < types.length; i++) {
            assertEquals(after[i], objects.get(i).Variables.get(0).data, before[i]);
        }
    }

    @Test
    void datesFollowTheirFormat() {
        LocalDate today = LocalDate.now();
        // Expected output: 0 gives the date with Chinese unit marks, 1 yyyyMMdd, 2 yyMMdd, 4 the
        // year, 6 its last digit, 7 the padded month and 10 the unpadded day.
        int[] formats = {0, 1, 2, 4, 6, 7, 10};
        String[] expected = {
                String.format("%04d年%02d月%02d日", today.getYear(), today.getMonthValue(), today.getDayOfMonth()),
                String.format("%04d%02d%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()),
                String.format("%02d%02d%02d", today.getYear() % 100, today.getMonthValue(), today.getDayOfMonth()),
                String.valueOf(today.getYear()),
                String.valueOf(today.getYear() % 10),
                String.format("%02d", today.getMonthValue()),
                String.valueOf(today.getDayOfMonth())};
        List<ZMLabelobject> objects = new ArrayList<>();
        for (int format : formats) {
            ObjectVariable v = variable("", "", 2);
            v.datetimetype = format;
            objects.add(withVariables("text", v, variable("", "fixed", 0)));
        }
        printUtility.UpdateDate(objects);
        for (int i = 0; i < formats.length; i++) {
            assertEquals(expected[i], objects.get(i).Variables.get(0).data);
            // The fixed variable beside each date shows that UpdateDate leaves non-date variables
            // alone.
            assertEquals("fixed", objects.get(i).Variables.get(1).data);
        }
    }

    @Test
    void scaleFollowsANewResolutionAndImagesTurn() {
        AlraRio printer = new AlraRio();
        printer.printerdpi = 300;
        ZMLabelobject barcode = withVariables("barcode");
        ZMLabelobject image = withVariables("image");
        image.scale = 2;
        // The label was laid out at 203 dpi for a 300 dpi printer, so the image scale grows by
        // 300/203 and the barcode gets a whole module width of 3.
        printUtility.SetLabelObjectScale(printer, 203, List.of(barcode, image));
        assertEquals(3, barcode.barcodescale);
        assertEquals(2 * 300 / 203f, image.scale, 1e-4);
        printUtility.SetLabelObjectScale(printer, 300, List.of(barcode));
        assertEquals(3, barcode.barcodescale);

        BufferedImage src = new BufferedImage(40, 10, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, 0xFF000000);
        BufferedImage turned = printUtility.rotateImage(src, 90);
        assertEquals(10, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // A 90 degree turn is clockwise: the top-left pixel of the 40 by 10 source lands at (9, 0)
        // in the 10 by 40 result.
        assertEquals(0xFF000000, turned.getRGB(9, 0));
        assertEquals(40, printUtility.rotateImage(src, 180).getWidth());
    }
}
