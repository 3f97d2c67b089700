/*
 * Turns a label object's data into a black-on-transparent barcode image measured in printer dots.
 * The data comes from DataUtils.getDataChildIDs. A QR code is drawn module by module and Code 128
 * bar by bar, each unit scaled to barcodescale dots. Empty data, GM_Code and encoding errors all
 * return null, so callers must handle a missing image.
 */
package com.AlraRio.barcodes;

import com.AlraRio.AlraRio;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.utils.DataUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class BarCodeUtil {

    //条码图片：二维码每个模块、Code 128 每根窄条为 barcodescale 点；GM码由打印机的 b 命令打印，返回 null
    public static BufferedImage getBarcodeImage(ZMLabelobject thiszmlabelobject, AlraRio thiszmprinter) {
        String thisbarcodedata = DataUtils.getDataChildIDs(thiszmlabelobject);
        // Null or empty data gives no image instead of an encoder exception.
        if (thisbarcodedata == null || thisbarcodedata.isEmpty()) return null;
        int scale = thiszmlabelobject.barcodescale;
        try {
            if (thiszmlabelobject.barcodekind == BarcodeStyle.QR_Code) {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // Margin 0 leaves no quiet zone around the modules in the image.
                hints.put(EncodeHintType.MARGIN, 0);
                // Width and height 0 ask zxing for the matrix at its natural size, one bit per
                // module.
                BitMatrix matrix = new QRCodeWriter().encode(thisbarcodedata, BarcodeFormat.QR_CODE, 0, 0, hints);
                // E.g. a 21-module symbol at scale 2 gives a 42 × 42 image; untouched ARGB pixels
                // stay transparent.
                BufferedImage barcodeimage = new BufferedImage(matrix.getWidth() * scale, matrix.getHeight() * scale, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = barcodeimage.createGraphics();
                g2d.setColor(Color.black);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        if (matrix.get(x, y)) g2d.fillRect(x * scale, y * scale, scale, scale);
                    }
                }
                g2d.dispose();
                return barcodeimage;
            } else if (thiszmlabelobject.barcodekind == BarcodeStyle.Code_128_Auto) {
                // encode returns one boolean per narrow-bar width, true for black.
                boolean[] bars = new Code128Writer().encode(thisbarcodedata);
                //条码高度 10 毫米
                int barheight = (int) (10 * thiszmprinter.printerdpi / 25.4f + 0.5f);
                BufferedImage barcodeimage = new BufferedImage(bars.length * scale, barheight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = barcodeimage.createGraphics();
                g2d.setColor(Color.black);
                for (int x = 0; x < bars.length; x++) {
                    if (bars[x]) g2d.fillRect(x * scale, 0, scale, barheight);
                }
                g2d.dispose();
                return barcodeimage;
            }
        } catch (WriterException | IllegalArgumentException e) {
            System.out.println("Barcode error: " + e.getMessage());
        }
        // Reached for GM_Code and after a failed encode.
        return null;
    }
}
