/*
 * Prints a label through a named operating-system print service. PrintLabel picks the service and
 * renders the label to an image with PrintUtility.CreateLabelImage. It then builds a page exactly
 * the image's size in points and starts the job. The job calls back print, which draws that image
 * scaled from printer dots to points. The image stays in a field between these two steps, so
 * PrintLabel must run first, and one instance cannot serve two jobs at once.
 */
package com.AlraRio.DriverUtility;

import com.AlraRio.AlraRio;
import com.AlraRio.PrintUtility;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

/**
 * Prints a label through the operating system's print service named printername ("" or
 * "Default": the default one) as a java.awt.print job on a page of the label's size.
 */
public class DriverPrintUtility implements Printable {
    /**
     * The caller must set these three fields before PrintLabel. A null printer or printer name
     * throws NullPointerException at the name check.
     */
    public AlraRio thiszmprinter;
    public ZMLabel thiszmlabel;
    public List<ZMLabelobject> labelobjectlist;
    /**
     * Rendered by PrintLabel and read by print while the job runs.
     */
    private BufferedImage labelimage;

    public void PrintLabel() {
        PrintService ps = null;
        if (thiszmprinter.printername.isEmpty() || thiszmprinter.printername.equals("Default")) {
            ps = PrintServiceLookup.lookupDefaultPrintService();
        } else {
            // Every service is checked. If several share the name, the last match is kept.
            for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (thiszmprinter.printername.equals(printService.getName())) {
                    ps = printService;
                }
            }
        }
        // No matching or default service: a message goes to standard output and nothing is
        // rendered or sent.
        if (ps == null) {
            System.out.println(thiszmprinter.printername + " 打印机不存在. ");
            return;
        }
        labelimage = new PrintUtility().CreateLabelImage(thiszmprinter, thiszmlabel, labelobjectlist, 0);
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(ps);
            //纸张为标签大小，单位为1/72英寸
            Paper paper = new Paper();
            // Dots to points: a 480-dot-wide image at 203 dpi is 480 × 72 / 203 ≈ 170.2 points.
            double width = labelimage.getWidth() * 72.0 / thiszmprinter.printerdpi;
            double height = labelimage.getHeight() * 72.0 / thiszmprinter.printerdpi;
            paper.setSize(width, height);
            // The imageable area is the whole paper, so print draws from the paper's corner with
            // no margin.
            paper.setImageableArea(0, 0, width, height);
            PageFormat pageFormat = job.defaultPage();
            pageFormat.setPaper(paper);
            pageFormat.setOrientation(PageFormat.PORTRAIT);
            job.setPrintable(this, pageFormat);
            //带属性打印，纸张保持标签大小（不带属性时用打印机的默认纸张）
            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
            attributes.add(new Copies(thiszmprinter.copynum));
            job.print(attributes);
        } catch (PrinterException e) {
            // Printer failures are only reported on standard output and never reach the caller.
            System.out.println("print error: " + e.getMessage());
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The job keeps asking for pages until NO_SUCH_PAGE, so the label is a single page, index
        // 0.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        //按打印机分辨率画标签图片
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // Scaling by 72 / dpi makes one image pixel one printer dot; at 203 dpi a pixel is about
        // 0.355 points.
        g2d.scale(72.0 / thiszmprinter.printerdpi, 72.0 / thiszmprinter.printerdpi);
        g2d.drawImage(labelimage, 0, 0, null);
        return PAGE_EXISTS;
    }
}
