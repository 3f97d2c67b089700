/*
 * Tests LSFDecoder, which reads an .lsf XML file into a map under the keys alrario, zmlabel and
 * zmlabelobjectlist, holding the printer settings, the label size and the label objects. The first
 * test fills in the sample file's variable values with PrintUtility.setVarValue, builds the
 * command with CreateLabelCommand and checks pieces of its GB2312 text. The second test writes
 * small files to a temporary folder. It checks how attributes map onto fields of each type, how
 * nested variable elements attach to their object, and which inputs make decoding fail.
 */
package com.AlraRio.LSF;

import com.AlraRio.AlraRio;
import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.barcodes.BarcodeStyle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class LSFDecoderTest {

    @SuppressWarnings("unchecked")
    @Test
    void sampleLabelFileBuildsTheDemoLabel() throws Exception {
        // The path is relative, so it resolves against the working directory, which must contain
        // samples/12.lsf.
        Map<String, Object> map = new LSFDecoder().getZMLabelObjectList("samples/12.lsf");
        AlraRio printer = (AlraRio) map.get("alrario");
        ZMLabel label = (ZMLabel) map.get("zmlabel");
        List<ZMLabelobject> objects = (List<ZMLabelobject>) map.get("zmlabelobjectlist");
        PrintUtility printUtility = new PrintUtility();
        // The keys name variables of the sample's objects, and setVarValue puts these values into
        // them before the command is built, so the asserts below see the filled-in text.
        printUtility.setVarValue(objects, Map.of("assetNumbering", "FM13UF02J", "t3", "2021-01-15", "t4", "150", "rfid", "ZsX6Ju0c11ZQ"));
        String command = new String(printUtility.CreateLabelCommand(printer, label, objects), Charset.forName("GB2312"));
        // 70 × 203 / 25.4 ≈ 559.4 gives q559, and 40 × 203 / 25.4 ≈ 319.7 gives Q320, so sizes are
        // rounded to the nearest dot.
        assertTrue(command.contains("\r\nq559\r\nQ320,16\r\n"), "70 x 40 mm at 203 dpi");
        assertTrue(command.contains(",N,\"FM13UF02J\"\r\n"));
        assertTrue(command.contains(",N,\"QTY 150\"\r\n"));
        // The 24 hex digits of tag data are 12 bytes, the count the RF line carries after RF1,0,0.
        assertTrue(command.contains("\r\nRF1,0,0,12,1,\"5A7358364A75306331315A51\"\r\n"));
    }

    @Test
    void attributesSetFieldsOfEachTypeAndVariablesJoinTheirObject(@TempDir Path dir) throws Exception {
        File file = dir.resolve("a.lsf").toFile();
        // Attribute names match field names, and each value is parsed to its field's type: an enum
        // name, an int, a boolean, a String or a float.
        Files.writeString(file.toPath(), "<lsf><alrario printerinterface=\"RFID_NET\" printerdpi=\"300\" labelhavegap=\"false\" printernetip=\"127.0.0.1\"/>"
                + "<zmlabel labelwidth=\"50.5\"/>"
                + "<zmlabelobject ObjectName=\"barcode\" barcodekind=\"QR_Code\" Xposition=\"1.5\">"
                + "<variable sharename=\"a\" data=\"x\" type=\"1\" serialstep=\"3\"/><variable data=\"y\"/></zmlabelobject>"
                + "<zmlabelobject ObjectName=\"text\"/></lsf>");
        Map<String, Object> map = new LSFDecoder().getZMLabelObjectList(file.getPath());
        AlraRio printer = (AlraRio) map.get("alrario");
        assertEquals(PrinterStyle.RFID_NET, printer.printerinterface);
        assertEquals(300, printer.printerdpi);
        assertFalse(printer.labelhavegap);
        assertEquals("127.0.0.1", printer.printernetip);
        assertEquals(12, printer.printDarkness, "fields not named keep their defaults");
        assertEquals(50.5f, ((ZMLabel) map.get("zmlabel")).labelwidth);
        List<?> objects = (List<?>) map.get("zmlabelobjectlist");
        assertEquals(2, objects.size());
        ZMLabelobject barcode = (ZMLabelobject) objects.get(0);
        assertEquals(BarcodeStyle.QR_Code, barcode.barcodekind);
        assertEquals(1.5f, barcode.Xposition);
        // Both variable elements are kept in document order, including the second, which has only
        // a data attribute.
        assertEquals(2, barcode.Variables.size());
        assertEquals(3, barcode.Variables.get(0).serialstep);
        assertEquals("y", barcode.Variables.get(1).data);
        // An object without variable elements still gets an empty, non-null list.
        assertTrue(((ZMLabelobject) objects.get(1)).Variables.isEmpty());

        // An attribute that matches no field of ZMLabel makes decoding fail rather than being
        // ignored.
        Files.writeString(file.toPath(), "<lsf><zmlabel labelwide=\"50\"/></lsf>");
        assertThrows(IllegalArgumentException.class, () -> new LSFDecoder().getZMLabelObjectList(file.getPath()));
        // A missing file surfaces as FileNotFoundException rather than as an empty map.
        assertThrows(FileNotFoundException.class, () -> new LSFDecoder().getZMLabelObjectList(dir.resolve("none.lsf").toString()));
    }
}
