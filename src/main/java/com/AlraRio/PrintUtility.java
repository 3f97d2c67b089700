package com.AlraRio;
import com.AlraRio.DriverUtility.DriverPrintUtility;
import com.AlraRio.barcodes.BarCodeUtil;
import com.AlraRio.barcodes.BarcodeStyle;
import com.AlraRio.utils.ByteUtils;
import com.AlraRio.utils.DataUtils;
import com.AlraRio.utils.FontUtils;
import com.AlraRio.utils.LabelUtils;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;

//打印命令生成工具
/**
 * Builds label images and draws each label object (barcodes, text, lines, rectangles
 * and images) onto them.
 * Printing helpers: rendering of circular text, rescaling of label objects for a new printer
 * resolution, and refreshing of variable values such as dates and serial numbers.
 */
public class PrintUtility {

    //获取标签图片的字节码
    public byte[] CreateLabelCommand(AlraRio printer, ZMLabel label,
                                     List<ZMLabelobject> labelobjectlist) {
        // A null list returns null instead of a command buffer, so callers have to handle a null
        // result.
        if ((labelobjectlist == null) || !(labelobjectlist.size() >= 0)) {
            return null;
        }
        byte[] mainbytes = null;
        // The page size is in millimetres: both page edges, every label column, and one gap
        // between each pair of columns. For example, edges 1 + 1, two columns of 40 and a gap of 2
        // give 84 mm. A single column adds no gap because (1 - 1) * gap is 0.
        float PageWidth = label.pageleftedges + label.pagerightedges
                + label.labelwidth * label.labelcolumnnum
                + label.labelcolumngap * (label.labelcolumnnum - 1);
        // Rows are stacked with one row gap between neighbours, and no edge margins are added
        // vertically.
        float PageHeight = label.labelheight * label.labelrownum
                + label.labelrowgap * (label.labelrownum - 1);
        boolean labelhavegap = printer.labelhavegap;
        // Millimetres are converted to printer dots at printerdpi dots per 25.4 mm, and adding .5
        // before truncating rounds positive values to the nearest dot. For example, 84 mm at 203
        // dpi is 671.3, which gives 671 dots.
        int PageWidthDots = (int) (PageWidth * printer.printerdpi / 25.4f + .5f); //label width size in pixel
        int PageHeightDots = (int) (PageHeight * printer.printerdpi / 25.4f + .5f); //label height size in pixel
        float thisLabelLeft = label.leftoffset + label.pageleftedges;
        float thisLabelTop = label.topoffset;
        // The drawing origin combines the left page edge with the label offset, but vertically it
        // uses only topoffset. Every object position below is added to this point.
        Point startPoint = new Point((int) (thisLabelLeft * printer.printerdpi / 25.4f + .5f),
                (int) (thisLabelTop * printer.printerdpi / 25.4f + .5f)); //start drawing position in pixel
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        ge.getAvailableFontFamilyNames();
        //处理特殊变量，以确保打印出正确的结果
        UpdateDate(labelobjectlist);
        //打印纸走向（2 横向）
        int pageDirection = printer.pageDirection;
        //第一部分：处理传统命令打印模式的命令
        String commandstring = "\r\n";
        //传统命令打印模式的命令 第一行为空行
        commandstring = commandstring + "I8,1,001\r\n";
        //打印速度
        if (printer.printSpeed == 1) {
            commandstring = commandstring + "S10\r\n";
        } else if (printer.printSpeed == 2) {
            commandstring = commandstring + "S20\r\n";
        } else if (printer.printSpeed == 3) {
            commandstring = commandstring + "S30\r\n";
        } else if (printer.printSpeed == 4) {
            commandstring = commandstring + "S40\r\n";
        } else if (printer.printSpeed == 5) {
            commandstring = commandstring + "S50\r\n";
        } else if (printer.printSpeed == 6) {
            commandstring = commandstring + "S60\r\n";
        } else if (printer.printSpeed == 7) {
            commandstring = commandstring + "S70\r\n";
        } else if (printer.printSpeed == 8) {
            commandstring = commandstring + "S80\r\n";
        }
        //打印浓度
        commandstring = commandstring + "H" + printer.printDarkness + "\r\n";
        //打印纸走向
        if (pageDirection != 2) //纵向打印，直接打印
        {
            commandstring = commandstring + "q" + PageWidthDots + "\r\n";
            if (labelhavegap) {
                // The second Q parameter is 16 when the media has gaps between labels and 0
                // otherwise. The same choice is made in the landscape branch.
                commandstring = commandstring + "Q" + PageHeightDots + "," + "16" + "\r\n";
            } else {
                commandstring = commandstring + "Q" + PageHeightDots + "," + "0" + "\r\n";
            }
        } else //横向打印，需要转90度打印
        {
            // Landscape: the height in dots becomes the q width, because the rendered page is
            // turned a quarter turn before it is sent.
            commandstring = commandstring + "q" + PageHeightDots + "\r\n";
            if (labelhavegap) {
                commandstring = commandstring + "Q" + PageWidthDots + "," + "16" + "\r\n";
            } else {
                commandstring = commandstring + "Q" + PageWidthDots + "," + "0" + "\r\n";
            }
        }
        // N comes after the setup lines and before any image or object commands, so everything
        // that follows builds one fresh page.
        commandstring = commandstring + "N\r\n";
        // The reverse flag selects ZT, and ZB otherwise. Exactly one of the two is always sent.
        if (printer.reverse) {
            commandstring = commandstring + "ZT\r\n";
        } else {
            commandstring = commandstring + "ZB\r\n";
        }

        //1、转成byte字节码
        try {
            // The header is encoded as GB2312 like the later text commands. If encoding fails, the
            // error is only printed and mainbytes stays null before the merges below.
            mainbytes = commandstring.getBytes("GB2312");
        } catch (Exception e) {
            System.out.println("字符串转byte[]异常01:" + e.getMessage());
            e.printStackTrace();
        }
        //3、获取打印纸的图片字节码，并添加到主要字节码中
        BufferedImage pageImage = CreateLabelImage(printer, label, labelobjectlist, 0);
        // This rotation must stay paired with the swapped q/Q values above, or the bitmap and the
        // declared page size will disagree.
        if (pageDirection == 2) {
            pageImage = rotateImage(pageImage, 90);
        }
        //测试图片用 TEST base64图片
        String testimagebase64 = "Qk1eCgAAAAAAAD4AAAAoAAAA8AAAAFEAAAABAAEAAAAAACAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAP///wD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD////////////////////////AD//////////8H/8AAP/wH/////gP/4B//+Af/gH//AAB//4B//+A//gP/wAA//Af////+A//gH//4B/+Af/wAAB//gH//4D/8Af/AAD/8B/////4D/+Af//gH/4B/8AAAD/+Af//gP/gA/8AAP/wH/////gP/4B//+Af/gH/gAAAH/4B//+A/+AD/wAA//Af////+A//gH//4B/+Af4AAAAP/gH//4D/4AP/AAD/8B/////4D/+Af//gH/4B/gAf4Af+Af//gP/gA/8AAP/wH/////gP/4B//+Af/gH/AP/wB/4B//+A/+AD/wAA//Af////+A//gH//4B/+Af+B//gH/gH//4D/8Af/AAD/8B/////4D/+Af//gH/4B/8f//AP+Af//gP/wB/8AAP/wH/////gP/4B//+Af/gH/z//+A/4B//+A//wf/wAA//Af////+A//gH//4B/+Af////4D/gH//4D/////AAD/8B/////4D/+Af//gH/4B/////gP+Af//gP////8AAP/wH/////gP/4B//+Af/gH////8A/4B//+A/////wAA//Af////+A//gH//4B/+Af////gD/gH//4D/////AAD/8B/////4D/+Af//gH/4B////8AP+Af//gP////8AAP/wH/////gP/4B//+Af/gH////gB/4B//+A/////wAA//Af////+A//gH//4B/+Af///4AH/gH//4D/////AAD/8B/////4D/+Af//gH/4B///+AA/+Af//gP////8AAP/wH/////gP/4B//+Af/gH///gAH/4B//+A/////wAA//Af////+A//gH//4B/+Af//wAA//gH//4D/////AAD/8B/////4D/+Af//gH/4B//+AAH/+Af//gP////8AAP/wH/////gP/4B//+Af/gH//gAA//4B//+A/////wAA//Af////+A//gH//4B/+Af/4AAP//gH//4D/////AAD/8B/////4D/+Af//gH/4B//AAH//+Af//gP////8AAP/wH/////gP/4B//+Af/gH/4AB///4B//+A/////wAA//AAAAB/+A//gH//4B/+Af/gA////gH//4D/////AAD/8AAAAH/4D/+Af//gH/4B/8AP///+Af//gP////8AAP/wAAAAf/gP/4B//+Af/gH/wD////4B//+A/////wAA//AAAAB/+A//gH//4B/+Af/Af////gH//wD/////AAD/8AAAAH/4D/+Af//gP/4B/4B////+Af//AP////8AAP/wAAAAf/gP/4A//8A//gH/gH////4A//8A/////wAA//Af////+A//gB//wD/+Af+Af////gB//gD/////AAD/8B/////4D/+AB/+AP/4B/8B////+AD/+AP////8AAP/wH/////gP/4AD/4A//gH/wH//P/4AH/wB/////wAA//Af////+A//gAH/AD/+Af/AP/wf/gAH+AH/////AAD/8B/////4D/+AADwAf/4B/8AP8B/+AADgAf////8AAP/wH/////gP/4CAAAD//gH/4AAAD/4CAAAD/////wAA//Af////+A//gMAAAP/+Af/wAAAH/gMAAAP/////AAD/8B/////4D/+A4AAB//4B//gAAA/+A4AAB/////8AAP/wH/////gP/4D4AAP//gH//AAAP/4BwAAP/////wAA//Af////+A//gP4AB//+Af/+AAD//gHwAD//////AAD/8B///////////4Af///////AB//+Af4A//////8AAP/wH/////////////////////////4B/////////wAA//Af/////////////////////////gH/////////AAD/8B/////////////////////////+Af////////8AAP/wH/////////////////////////4B/////////wAA//Af/////////////////////////gH/////////AAD/8B/////////////////////////+Af////////8AAP/wH/////////////////////////4B/////////wAA//AAAAAP/B//////////B////////gH/////////AAD/8AAAAA/4D/////////4B///////+Af////////8AAP/wAAAAD/AH/////////AD///////4B/////////wAA//AAAAAP4AP////////8AP///////gH/////////AAD/8AAAAA/gA/////////wA///////+Af////////8AAP/wAAAAD+AD/////////AD///////4B/////////wAA////////8Af////////8AP///////gH/////////AAD////////wB/////////4A///////+Af////////8AAP////////gP/////////gH///////4B/////////wAA/////////////////////////////gH/////////AAD////////////////////////////+Af////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAD///////////////////////////////////////8AAP///////////////////////////////////////wAA////////////////////////////////////////AAA=";
        BufferedImage thisbase64image = base64ToBufferedImage(testimagebase64);
        Map map1 = GetGWDataFromBitmap(thisbase64image);
        int imagebytes1 = (int) map1.get("imagebytes");
        int imageheight1 = (int) map1.get("imageheight");
        byte[] imagedata1 = (byte[]) map1.get("imagedata");
        if (pageDirection != 2) //纵向走向
        {
            commandstring = "GW" + PageWidthDots + "," + PageHeightDots + "," + imagebytes1 + "," + imageheight1 + ",";
        } else {
            commandstring = "GW" + PageHeightDots + "," + PageWidthDots + "," + imagebytes1 + "," + imageheight1 + ",";
        }
        byte[] imagecmdbytes1 = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes1);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagedata1);
        commandstring = "\r\n";
        imagecmdbytes1 = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes1);
        // Each GW block is a text header ending in a comma, then the raw bitmap bytes and a closing
        // CRLF. The bitmap is binary, so it is merged as bytes rather than passed through a string
        // encoding.
        Map pagemap = GetGWDataFromBitmap(pageImage);
        int imagebytes = (int) pagemap.get("imagebytes");
        int imageheight = (int) pagemap.get("imageheight");
        byte[] imagedata = (byte[]) pagemap.get("imagedata");
        if (pageDirection != 2) //纵向走向
        {
            // The page image is always placed at dot 0,0. Its byte width and height come from the
            // bitmap itself, which is already rotated when needed, so both branches send the same
            // header.
            commandstring = "GW0,0" + "," + imagebytes + "," + imageheight + ",";
        } else {
            commandstring = "GW0,0" + "," + imagebytes + "," + imageheight + ",";
        }
        byte[] imagecmdbytes = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagedata);
        commandstring = "\r\n";
        imagecmdbytes = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes);

        //准备RFID读写模块用命令
        boolean RFIDhasbeenset = false;
        // The HA sequence number is shared by every object in this job, so HA commands from
        // different RFID objects keep increasing numbers instead of restarting at 1.
        int HAserialno = 1;
        //判断有多少个RFID对象需要写操作
        int HFwriteobject = 0;
        // This counts the RFID objects that will actually write with an HF encoder (type above 0,
        // not ReadIDOnly). A count above 1 forces chunked HA writes for encoder types 1 and 3
        // further down.
        for (ZMLabelobject thisLabelObject : labelobjectlist) {
            if (thisLabelObject.ObjectName.startsWith("rfid")) {
                if (thisLabelObject.RFIDEncodertype > 0) {
                    if (!thisLabelObject.ReadIDOnly) {
                        HFwriteobject = HFwriteobject + 1;
                    }
                }
            }
        }
        // KR is sent only once per job, taken from the first GB/GM object that reaches it. Later
        // objects' GMenable values are ignored.
        boolean GBGMsetonce = false;
        //4、遍历其他标签对象，转命令字符串，并添加到主要字节码中
        for (int i = 0; i < labelobjectlist.size(); i++) {
            // The command text is reset for each object, so each object's commands are encoded and
            // merged on their own.
            commandstring = "";
            ZMLabelobject thiszmlabelobject = labelobjectlist.get(i);
            if (thiszmlabelobject.ObjectName.startsWith("barcode")) //条码对象
            {
                //GM码
                if (thiszmlabelobject.barcodekind == BarcodeStyle.GM_Code) {
                    // Null or empty GM data produces no barcode command at all.
                    String thisbarcodedata = DataUtils.getDataChildIDs(thiszmlabelobject);
                    if ((thisbarcodedata != null) && !thisbarcodedata.isEmpty()) {
                        //换行符转为 \x0D\x0A 文本
                        thisbarcodedata = thisbarcodedata.replace("\r\n", "\\x0D\\x0A");
                        thisbarcodedata = thisbarcodedata.replace("\n", "\\x0D\\x0A");
                        // Object positions are in millimetres relative to the label origin and are
                        // rounded to dots the same way as the page size.
                        int barcodestartx = startPoint.x + (int) (thiszmlabelobject.Xposition * printer.printerdpi / 25.4f + .5f);
                        int barcodestarty = startPoint.y + (int) (thiszmlabelobject.Yposition * printer.printerdpi / 25.4f + .5f);
                        Point barcodeStartPoint = new Point(barcodestartx, barcodestarty);
                        // Coordinates below 1 are clamped to 1, so negative offsets still give a
                        // position on the page.
                        if (barcodeStartPoint.x < 1) {
                            barcodeStartPoint.x = 1;
                        }
                        if (barcodeStartPoint.y < 1) {
                            barcodeStartPoint.y = 1;
                        }
                        commandstring = "b" + barcodeStartPoint.x + "," + barcodeStartPoint.y + ","
                                + "GM" + "," + "E0" + "," + "L0" + "," + "M" + thiszmlabelobject.barcodescale + ","
                                + "C0" + "," + "\"" + thisbarcodedata + "\"" + "\r\n";
                        if (!commandstring.isEmpty()) {
                            byte[] barcodecmdbytes;
                            try {
                                // If GB2312 encoding throws, this barcode is left out and the rest
                                // of the job continues.
                                barcodecmdbytes = commandstring.getBytes("GB2312");
                                mainbytes = ByteUtils.BytesMerge(mainbytes, barcodecmdbytes);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else if (thiszmlabelobject.ObjectName.startsWith("text")) //文字对象
            {
                //文字打印的多行处理
                //T200,20,1,2,1,1,N,"Hello World"
                int textfont = 1;
                // The scale persists across the lines of one object. The non-CJK branch only
                // changes it for sizes above 24.
                int textscale = 1;
                String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
                // Newlines are normalised to LF first, so mixed CRLF/LF text splits into the same
                // lines. split also drops trailing empty strings.
                thistextdata = thistextdata.replace("\r\n", "\n");
                String[] textstringList;
                if (thistextdata.contains("\n")) {
                    textstringList = thistextdata.split("\n");
                } else {
                    textstringList = new String[1];
                    textstringList[0] = thistextdata;
                }
                int textheightstep = 0;
                for (int ti = 0; ti < textstringList.length; ti++) {
                    String thislinetext = textstringList[ti];
                    // Empty lines are skipped before any line spacing is added. The next printed
                    // line advances by only one step, so blank lines add no vertical space.
                    if (thislinetext == null || thislinetext.equals("")) {
                        continue;
                    }
                    //判断是否有中文字符串
                    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher m = p.matcher(thislinetext);
                    if (m.find()) //用汉字字库
                    {

                        // Font size buckets map to scale: up to 8 gives 1, 12 gives 2, 16 gives 3,
                        // 24 gives 4, 36 gives 5, and anything larger gives 6.
                        textfont = 6;
                        if (thiszmlabelobject.fontsize <= 8) {
                            textscale = 1;
                        } else if (thiszmlabelobject.fontsize <= 12) {
                            textscale = 2;
                        } else if (thiszmlabelobject.fontsize <= 16) {
                            textscale = 3;
                        } else if (thiszmlabelobject.fontsize <= 24) {
                            textscale = 4;
                        } else if (thiszmlabelobject.fontsize <= 36) {
                            textscale = 5;
                        } else {
                            textscale = 6;
                        }
                        // The first line never moves down. Each later line adds the height of its
                        // own font to a running total. For example, at scale 3 a line adds
                        // (int)(24 * 3 * 1.2) = 86 dots. This CJK step does not depend on dpi.
                        if (ti > 0) {
                            textheightstep = textheightstep + (int) (24 * textscale * 1.2f);
                        }
                    } else {
                        // Sizes above 24 reuse font 4 at double scale instead of a larger font.
                        if (thiszmlabelobject.fontsize <= 6) {
                            textfont = 1;
                        } else if (thiszmlabelobject.fontsize <= 8) {
                            textfont = 2;
                        } else if (thiszmlabelobject.fontsize <= 12) {
                            textfont = 3;
                        } else if (thiszmlabelobject.fontsize <= 16) {
                            textfont = 4;
                        } else if (thiszmlabelobject.fontsize <= 24) {
                            textfont = 5;
                        } else {
                            textfont = 4;
                            textscale = 2;
                        }
                        if (ti > 0) {
                        // Line heights are taken from the table for 203 dpi. Any other dpi uses
                        // the second table. For example, font 3 at 203 dpi adds (int)(20 * 1 *
                        // 1.2) = 24 dots, and at other dpi it adds 43.
                        if (printer.printerdpi == 203) {
                            if (textfont == 1) {
                                textheightstep = textheightstep + (int) (12 * textscale * 1.2f);
                            } else if (textfont == 2) {
                                textheightstep = textheightstep + (int) (16 * textscale * 1.2f);
                            } else if (textfont == 3) {
                                textheightstep = textheightstep + (int) (20 * textscale * 1.2f);
                            } else if (textfont == 4) {
                                textheightstep = textheightstep + (int) (24 * textscale * 1.2f);
                            } else if (textfont == 5) {
                                textheightstep = textheightstep + (int) (48 * textscale * 1.2f);
                            }
                        } else {
                            if (textfont == 1) {
                                textheightstep = textheightstep + (int) (20 * textscale * 1.2f);
                            } else if (textfont == 2) {
                                textheightstep = textheightstep + (int) (28 * textscale * 1.2f);
                            } else if (textfont == 3) {
                                textheightstep = textheightstep + (int) (36 * textscale * 1.2f);
                            } else if (textfont == 4) {
                                textheightstep = textheightstep + (int) (44 * textscale * 1.2f);
                            } else if (textfont == 5) {
                                textheightstep = textheightstep + (int) (80 * textscale * 1.2f);
                            }
                        }
                        }
                    }
                    // The accumulated step is already in dots, so it is added inside the rounding
                    // of the millimetre position rather than being converted.
                    Point textStartPoint = new Point(startPoint.x + (int) (thiszmlabelobject.Xposition * printer.printerdpi / 25.4f + .5f),
                            startPoint.y + (int) (thiszmlabelobject.Yposition * printer.printerdpi / 25.4f + .5f + textheightstep));
                    if (textStartPoint.x < 1) {
                        textStartPoint.x = 1;
                    }
                    if (textStartPoint.y < 1) {
                        textStartPoint.y = 1;
                    }
                    // Direction values 1 and 3 are swapped when written out, and anything above 3
                    // falls back to 0. Values 0 and 2 pass through unchanged.
                    int textDirection = thiszmlabelobject.direction;
                    if (thiszmlabelobject.direction == 3) {
                        textDirection = 1;
                    } else if (thiszmlabelobject.direction == 1) {
                        textDirection = 3;
                    }
                    if (textDirection > 3) {
                        textDirection = 0;
                    }
                    if (textfont == 6) {
                        commandstring = "T" + textStartPoint.x + "," + textStartPoint.y + ","
                                + textDirection + "," + "a" + "," + textscale + ","
                                + textscale + ","
                                + (thiszmlabelobject.blackbackground ? "R" : "N") + ","
                                + "\"" + thislinetext + "\"" + "\r\n";
                        // Style 1 is produced by printing the same line a second time, 1 dot right
                        // and 1 dot down, to thicken the strokes.
                        if (thiszmlabelobject.fontstyle == 1) {
                            commandstring = commandstring + "T" + (textStartPoint.x + 1) + "," + (textStartPoint.y + 1) + ","
                                    + textDirection + "," + "a" + "," + textscale + ","
                                    + textscale + ","
                                    + (thiszmlabelobject.blackbackground ? "R" : "N") + ","
                                    + "\"" + thislinetext + "\"" + "\r\n";
                        }
                    } else {
                        // Built-in fonts send the numeric font code where CJK lines send "a". All
                        // other fields match the CJK form.
                        commandstring = "T" + textStartPoint.x + "," + textStartPoint.y + ","
                                + textDirection + "," + textfont + "," + textscale + ","
                                + textscale + ","
                                + (thiszmlabelobject.blackbackground ? "R" : "N") + ","
                                + "\"" + thislinetext + "\"" + "\r\n";
                        if (thiszmlabelobject.fontstyle == 1) {
                            commandstring = commandstring + "T" + (textStartPoint.x + 1) + "," + (textStartPoint.y + 1) + ","
                                    + textDirection + "," + textfont + "," + textscale + ","
                                    + textscale + ","
                                    + (thiszmlabelobject.blackbackground ? "R" : "N") + ","
                                    + "\"" + thislinetext + "\"" + "\r\n";
                        }
                    }
                    if (commandstring.length() > 0) {
                        byte[] textcmdbytes;
                        try {
                            // As with barcodes, an encoding failure drops this text line and the
                            // job continues.
                            textcmdbytes = commandstring.getBytes("GB2312");
                            mainbytes = ByteUtils.BytesMerge(mainbytes, textcmdbytes);
                        } catch (Exception e) {
                        }
                    }
                }
                //RFID对象
            } else if (thiszmlabelobject.ObjectName.startsWith("rfiduhf")) {
                // Objects marked ReadIDOnly emit no RFID commands here.
                if (!thiszmlabelobject.ReadIDOnly) {
                    String thisrfiddata = DataUtils.getDataChildIDs(thiszmlabelobject);
                    // Surrounding spaces are removed before the data is converted, so they never
                    // reach the tag.
                    thisrfiddata = thisrfiddata.trim();
                    StringBuilder  RfidData = new StringBuilder();
                    int RfidDataLength = 0;
                    //rfid block name is numeric presentation
                    int RFIDDatablock = (thiszmlabelobject.RFIDDatablock * 2) + 1;
                    // The RF command always declares data type 0, because every branch below has
                    // already turned the data into a hex string.
                    int RFIDDatatype = 0;
                    if (thiszmlabelobject.RFIDDatatype == 0) //normal string
                    {
                        if (thiszmlabelobject.RFIDTextencoding == 0) //ASCII方式解析
                        {
                            RfidData = new StringBuilder(StringToHexString(thisrfiddata));
                        } else if (thiszmlabelobject.RFIDTextencoding == 1) //UTF-8方式解析
                        {
                            RfidData = new StringBuilder(StringToHexString(thisrfiddata));
                        } else if (thiszmlabelobject.RFIDTextencoding == 2) {
                            RfidData = new StringBuilder(ChineseToHexString(thisrfiddata));
                        }
                        // For plain strings the length is the number of characters, not hex bytes.
                        // The Ultra padding below replaces it.
                        RfidDataLength = thisrfiddata.length();
                        //hex string
                    } else if (thiszmlabelobject.RFIDDatatype == 1) {
                        // An even-length hex string is sent unchanged, and its byte count is half
                        // its length.
                        if (thisrfiddata.length() % 2 == 0) {
                            RfidData = new StringBuilder(thisrfiddata);
                            RfidDataLength = thisrfiddata.length() / 2;
                        } else //odd length, add one more hex0 or hexf
                        {
                            // An odd-length hex string gets one extra nibble. Alignments 0 and 2
                            // append it and 1 and 3 prepend it; the names in the comments do not
                            // match where the nibble goes. For example, "ABC" becomes "ABC0" or
                            // "0ABC", which is 2 bytes. Any other alignment leaves RfidData empty.
                            if (thiszmlabelobject.DataAlignment == 0) //add0-left
                            {
                                RfidData = new StringBuilder(thisrfiddata + "0");
                            } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                            {
                                RfidData = new StringBuilder("0" + thisrfiddata);
                            } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                            {
                                RfidData = new StringBuilder(thisrfiddata + "F");
                            } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                            {
                                RfidData = new StringBuilder("F" + thisrfiddata);
                            }
                            RfidDataLength = (thisrfiddata.length() + 1) / 2;
                        }
                        //NDEF Data
                    } else if (thiszmlabelobject.RFIDDatatype == 2) //URL or URI
                    {
                        // The header in front of the NDEF TLV depends on the encoder type: 1 and 2
                        // get shorter headers, and everything else gets the longest.
                        String ndefdatahead = "0103A00C3403";
                        if (thiszmlabelobject.RFIDEncodertype==1)
                        {
                            ndefdatahead = "03";
                        }
                        else if (thiszmlabelobject.RFIDEncodertype==2)
                        {
                            ndefdatahead = "000003";
                        }
                        //如果分多段记录的话，则需要循环获取数据
                        String ndefrecorddata = "";
                        String ndefdataend = "FE";
                        //多个网址之间用||||分隔
                        String[] urlstringList = thisrfiddata.split("\\|\\|\\|\\|");
                        if (urlstringList.length == 1) //数据里不存在分隔标志
                        {
                            // Data without a scheme is written whole under the default prefix code 03
                            String webtype = "03";
                            String weburl = Str2Hex(urlstringList[0], "UTF-8");
                            if (urlstringList[0].startsWith("http://www."))
                            {
                                webtype = "01";
                                weburl = urlstringList[0].substring(11); //去除头部
                                weburl = Str2Hex(weburl, "UTF-8");
                            } else if (urlstringList[0].startsWith("https://www."))
                            {
                                webtype = "02";
                                weburl = urlstringList[0].substring(12); //去除头部
                                weburl = Str2Hex(weburl, "UTF-8");
                            } else if (urlstringList[0].startsWith("http://")) {
                                webtype = "03";
                                weburl = urlstringList[0].substring(7); //去除头部
                                weburl = Str2Hex(weburl, "UTF-8");
                            } else if (urlstringList[0].startsWith("https://")) {
                                webtype = "04";
                                weburl = urlstringList[0].substring(8); //去除头部
                                weburl = Str2Hex(weburl, "UTF-8");
                            }
                            // The payload length is the URL byte count plus 1 for the prefix-code
                            // byte. For example, "example.com" is 11 bytes, giving 12, written as
                            // "0C".
                            int webdatalength = (weburl.length() / 2) + 1;
                            // D1 is a single short record with message-begin and message-end set
                            // and well-known type, and 55 is the URI record type. The payload
                            // length must fit in one byte.
                            ndefrecorddata = "D101" + intToHexString2(webdatalength) + "55" + webtype + weburl;
                        } else if (urlstringList.length >= 2) {
                            ndefrecorddata = "";
                            for (int ui = 0; ui < urlstringList.length; ui++) {
                                String webtype = "03";
                                String weburl = Str2Hex(urlstringList[ui], "UTF-8");
                                if (urlstringList[ui].startsWith("http://www.")) {
                                    webtype = "01";
                                    weburl = urlstringList[ui].substring(11); //去除头部
                                    weburl = Str2Hex(weburl, "UTF-8");
                                } else if (urlstringList[ui].startsWith("https://www.")) {
                                    webtype = "02";
                                    weburl = urlstringList[ui].substring(12); //去除头部
                                    weburl = Str2Hex(weburl, "UTF-8");
                                } else if (urlstringList[ui].startsWith("http://")) {
                                    webtype = "03";
                                    weburl = urlstringList[ui].substring(7); //去除头部
                                    weburl = Str2Hex(weburl, "UTF-8");
                                } else if (urlstringList[ui].startsWith("https://")) {
                                    webtype = "04";
                                    weburl = urlstringList[ui].substring(8); //去除头部
                                    weburl = Str2Hex(weburl, "UTF-8");
                                }
                                int webdatalength = (weburl.length() / 2) + 1;
                                //首条记录91，末条记录51，中间记录11
                                if (ui == 0)
                                {
                                    ndefrecorddata = ndefrecorddata + "91"
                                            + "01" + intToHexString2(webdatalength) + "55" + webtype + weburl;
                                } else if (ui==urlstringList.length-1)
                                {
                                    ndefrecorddata = ndefrecorddata + "51"
                                            + "01" + intToHexString2(webdatalength) + "55" + webtype + weburl;
                                } else {
                                    ndefrecorddata = ndefrecorddata + "11" + "01" + intToHexString2(webdatalength) + "55" + webtype + weburl;
                                }
                            }
                        }
                        // The record length is counted in bytes, which is half the number of hex
                        // characters. The "FE" terminator is not included.
                        int ndefrecorddatalength = (ndefrecorddata.length() / 2);
                        // The result is header + length + records + FE. The FE terminator must
                        // stay last.
                        RfidData = new StringBuilder(ndefdatahead + intToHexString2(ndefrecorddatalength) + ndefrecorddata + ndefdataend);
                    } else if (thiszmlabelobject.RFIDDatatype == 3) //text
                    {
                        String ndeftxtdata = "";
                        if (thiszmlabelobject.RFIDTextencoding == 0)
                        {
                            // The text is encoded as ASCII, UTF-8 or GB2312 according to
                            // RFIDTextencoding, and any value other than 0 or 1 falls to GB2312.
                            // The record's language code changes only for the GB2312 case.
                            ndeftxtdata = Str2Hex(thisrfiddata, "ASCII");
                        } else if (thiszmlabelobject.RFIDTextencoding == 1) {
                            ndeftxtdata = Str2Hex(thisrfiddata, "UTF-8");
                        } else {
                            ndeftxtdata = Str2Hex(thisrfiddata, "GB2312");
                        }
                        int alldatalength = 0;
                        int datalength = 0;
                        // The NDEF text length decides the form. Below 248 bytes, 1-byte lengths
                        // are used. Above 248, the long form is used with wider length fields.
                        // Exactly 248 takes the last branch with a fixed length prefix.
                        int realdatalength = ndeftxtdata.length() / 2;
                        if (realdatalength < 248) {
                            // The payload is the text plus 3 bytes (the status byte and a two-byte
                            // language code). The outer length adds 4 more for the record header
                            // bytes. For example, 10 text bytes give 13 (0D) and 17 (11).
                            datalength = (ndeftxtdata.length() / 2) + 3;
                            alldatalength = datalength + 4;
                            if (thiszmlabelobject.RFIDTextencoding == 0) {
                                RfidData = new StringBuilder("03" + intToHexString2(alldatalength)
                                        + "D101" + intToHexString2(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else if (thiszmlabelobject.RFIDTextencoding == 1) {
                                RfidData = new StringBuilder("03" + intToHexString2(alldatalength)
                                        + "D101" + intToHexString2(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else {
                                RfidData = new StringBuilder("03" + intToHexString2(alldatalength)
                                        + "D101" + intToHexString2(datalength)
                                        + "54027A68" + ndeftxtdata + "FE");
                            }
                        } else if (realdatalength > 248) {
                            datalength = (ndeftxtdata.length() / 2) + 3;
                            // In the long form, the outer length adds 7 to the payload to cover
                            // the wider record header.
                            alldatalength = datalength + 7;
                            if (thiszmlabelobject.RFIDTextencoding == 0) {
                                RfidData = new StringBuilder("03FF" + intToHexString4(alldatalength)
                                        + "C1010000" + intToHexString4(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else if (thiszmlabelobject.RFIDTextencoding == 1) {
                                RfidData = new StringBuilder("03FF" + intToHexString4(alldatalength)
                                        + "C1010000" + intToHexString4(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else {
                                RfidData = new StringBuilder("03FF" + intToHexString4(alldatalength)
                                        + "C1010000" + intToHexString4(datalength)
                                        + "54027A68" + ndeftxtdata + "FE");
                            }
                        } else {
                            datalength = (ndeftxtdata.length() / 2) + 3;
                            alldatalength = datalength + 4;
                            if (thiszmlabelobject.RFIDTextencoding == 0) {
                                RfidData = new StringBuilder("03FF00FFD101" + intToHexString2(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else if (thiszmlabelobject.RFIDTextencoding == 1) {
                                RfidData = new StringBuilder("03FF00FFD101" + intToHexString2(datalength)
                                        + "5402656E" + ndeftxtdata + "FE");
                            } else {
                                RfidData = new StringBuilder("03FF00FFD101" + intToHexString2(datalength)
                                        + "54027A68" + ndeftxtdata + "FE");
                            }
                        }
                    }
                    // Ultra data is padded to whole 4-character words, or to 8-character double
                    // words when Datalengthdoublewords is set. The length sent is then recomputed
                    // from the padded size.
                    if (thiszmlabelobject.RFIDEncodertype == 0) //Ultra
                    {
                        //标签数据处理，需要按4个或8个十六进制字符补齐
                        if (thiszmlabelobject.Datalengthdoublewords) //按8个字符
                        {
                            // For example, 10 hex characters in double-word mode give 2 blocks, 6
                            // padding characters and a length of 8 bytes.
                            int thisRfidDataBlockLength = (int) Math.ceil(RfidData.length() / 8f);
                            //用0或F补全
                            int addnum = (thisRfidDataBlockLength * 8) - RfidData.length();
                            if (addnum > 0) {
                                for (int ai = 0; ai < addnum; ai++) {
                                    if (thiszmlabelobject.DataAlignment == 0) //add0-left
                                    {
                                        RfidData.append("0");
                                    } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                                    {
                                        RfidData.insert(0, "0");
                                    } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                                    {
                                        RfidData.append("F");
                                    } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                                    {
                                        RfidData.insert(0, "F");
                                    }
                                }
                            }
                            RfidDataLength = (thisRfidDataBlockLength * 4);
                        } else //按4个字符
                        {
                            // For example, 10 hex characters give 3 words, 2 padding characters
                            // and a length of 6 bytes.
                            int thisRfidDataBlockLength = (int) Math.ceil(RfidData.length() / 4f);
                            //用0或F补全
                            int addnum = (thisRfidDataBlockLength * 4) - RfidData.length();
                            if (addnum > 0) {
                                for (int ai = 0; ai < addnum; ai++) {
                                    if (thiszmlabelobject.DataAlignment == 0) //add0-left
                                    {
                                        RfidData.append("0");
                                    } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                                    {
                                        RfidData.insert(0, "0");
                                    } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                                    {
                                        RfidData.append("F");
                                    } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                                    {
                                        RfidData.insert(0, "F");
                                    }
                                }
                            }
                            RfidDataLength = (thisRfidDataBlockLength * 2); //按16进制格式转16进制长度，如0102为2个字节
                        }
                        String accessnewpwd = thiszmlabelobject.RFIDaccessnewpwd;
                        String accessoldpwd = thiszmlabelobject.RFIDaccessoldpwd; //在解锁和加锁时用到
                        String killpwd = thiszmlabelobject.RFIDkillpwd;
                        // The order matters. First the banks are unlocked with the old access
                        // password, then the data is written, then the kill password is set, and
                        // finally locks are applied with the new password. Locking before the
                        // write would use the new password on banks the write still needs.
                        if ((printer.printerinterface == PrinterStyle.RFID_DRIVER) || (printer.printerinterface == PrinterStyle.RFID_NET)
                                || (printer.printerinterface == PrinterStyle.RFID_USB) || (printer.printerinterface == PrinterStyle.DRIVER) ||
                                (printer.printerinterface == PrinterStyle.NET) || (printer.printerinterface == PrinterStyle.USB)) {
                            commandstring = commandstring +
                                    "RS0,0,0," + thiszmlabelobject.RFIDerrortimes + ",0" + "\r\n";
                            //先用旧密码处理各区
                            if ((thiszmlabelobject.RFIDepccontrol == 2) || (thiszmlabelobject.RFIDepccontrol == 5) || (thiszmlabelobject.RFIDepccontrol == 6)) {
                                commandstring = commandstring + "RZ" + "0" + "," + "2," + "\"" + accessoldpwd + "\"" + "\r\n";
                            } else if (thiszmlabelobject.RFIDepccontrol == 4) {
                                commandstring = commandstring + "RZ" + "2" + "," + "2," + "\"" + accessoldpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDusercontrol == 2) || (thiszmlabelobject.RFIDusercontrol == 5) || (thiszmlabelobject.RFIDusercontrol == 6)) {
                                commandstring = commandstring + "RZ" + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                            } else if (thiszmlabelobject.RFIDusercontrol == 4) {
                                commandstring = commandstring + "RZ" + "2" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDtidcontrol == 2) || (thiszmlabelobject.RFIDtidcontrol == 5) || (thiszmlabelobject.RFIDtidcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "0" + "," + "3," + "\"" + accessoldpwd + "\"" + "\r\n";
                            } else if (thiszmlabelobject.RFIDtidcontrol == 4) {
                                commandstring = commandstring + "RZ" + "2" + "," + "3," + "\"" + accessoldpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDaccesspwdcontrol == 2) || (thiszmlabelobject.RFIDaccesspwdcontrol == 5) || (thiszmlabelobject.RFIDaccesspwdcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "0" + "," + "1," + "\"" + accessoldpwd + "\"" + "\r\n";
                            } else if (thiszmlabelobject.RFIDaccesspwdcontrol == 4) {
                                commandstring = commandstring + "RZ" + "2" + "," + "1," + "\"" + accessoldpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDkillpwdcontrol == 2) || (thiszmlabelobject.RFIDkillpwdcontrol == 5) || (thiszmlabelobject.RFIDkillpwdcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "0" + "," + "0," + "\"" + accessoldpwd + "\"" + "\r\n";
                            } else if (thiszmlabelobject.RFIDkillpwdcontrol == 4) {
                                commandstring = commandstring + "RZ" + "2" + "," + "0," + "\"" + accessoldpwd + "\"" + "\r\n";
                            }
                            //写数据
                            commandstring = commandstring +
                                    "RF1," + RFIDDatatype + ",0," + RfidDataLength + "," + RFIDDatablock + ",\"" + RfidData + "\"" + "\r\n";
                            //修改KILL密码
                            if (thiszmlabelobject.usekillpwd) {
                                commandstring = commandstring + "RZ" + "4" + "," + "0" + "," + "\"" + killpwd + "\"" + "\r\n";
                            }
                            //再用新密码处理各区
                            if ((thiszmlabelobject.RFIDepccontrol == 1) || (thiszmlabelobject.RFIDepccontrol == 5)) {
                                commandstring = commandstring + "RZ" + "1" + "," + "2," + "\"" + accessnewpwd + "\"" + "\r\n";
                            } else if ((thiszmlabelobject.RFIDepccontrol == 3) || (thiszmlabelobject.RFIDepccontrol == 6)) {
                                commandstring = commandstring + "RZ" + "3" + "," + "2," + "\"" + accessnewpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDusercontrol == 1) || (thiszmlabelobject.RFIDusercontrol == 5)) {
                                commandstring = commandstring + "RZ" + "1" + "," + "4," + "\"" + accessnewpwd + "\"" + "\r\n";
                            } else if ((thiszmlabelobject.RFIDusercontrol == 3) || (thiszmlabelobject.RFIDusercontrol == 6)) {
                                commandstring = commandstring + "RZ" + "3" + "," + "4," + "\"" + accessnewpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDtidcontrol == 1) || (thiszmlabelobject.RFIDtidcontrol == 5)) {
                                commandstring = commandstring + "RZ" + "1" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                            } else if ((thiszmlabelobject.RFIDtidcontrol == 3) || (thiszmlabelobject.RFIDtidcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "3" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDaccesspwdcontrol == 1) || (thiszmlabelobject.RFIDaccesspwdcontrol == 5)) {
                                commandstring = commandstring + "RZ" + "1" + "," + "1," + "\"" + accessnewpwd + "\"" + "\r\n";
                            } else if ((thiszmlabelobject.RFIDaccesspwdcontrol == 3) || (thiszmlabelobject.RFIDaccesspwdcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "3" + "," + "1," + "\"" + accessnewpwd + "\"" + "\r\n";
                            }
                            if ((thiszmlabelobject.RFIDkillpwdcontrol == 1) || (thiszmlabelobject.RFIDkillpwdcontrol == 5)) {
                                commandstring = commandstring + "RZ" + "1" + "," + "0," + "\"" + accessnewpwd + "\"" + "\r\n";
                            } else if ((thiszmlabelobject.RFIDkillpwdcontrol == 3) || (thiszmlabelobject.RFIDkillpwdcontrol == 6)) {
                                commandstring = commandstring + "RZ" + "3" + "," + "0," + "\"" + accessnewpwd + "\"" + "\r\n";
                            }
                        } else if ((printer.printerinterface == PrinterStyle.GBGM_NET) || (printer.printerinterface == PrinterStyle.GBGM_USB)) {
                            if (!GBGMsetonce) {
                                if (thiszmlabelobject.GMenable) //开启GM码
                                {
                                    commandstring = commandstring +
                                            "KR1" + "\r\n";
                                } else //不开，是GB码
                                {
                                    commandstring = commandstring +
                                            "KR0" + "\r\n";
                                }
                                GBGMsetonce = true;
                            }
                            commandstring = commandstring +
                                    "RS0,0,0," + thiszmlabelobject.RFIDerrortimes + ",0" + "\r\n";
                            //有旧访问密码时，先用旧密码解锁
                            if (accessoldpwd.length() == 8) {
                                if (!accessoldpwd.equals("00000000")) {
                                    // RL is sent first only when some area is going to be locked
                                    // or changed with the old password.
                                    if ((thiszmlabelobject.RFIDtidcontrol == 3) || (thiszmlabelobject.RFIDepccontrol == 3)
                                            || (thiszmlabelobject.RFIDuser0control == 5) || (thiszmlabelobject.RFIDuser1control == 5) || (thiszmlabelobject.RFIDuser2control == 5) || (thiszmlabelobject.RFIDuser3control == 5)
                                            || (thiszmlabelobject.RFIDsecuritycontrol == 3)) {
                                        commandstring = commandstring + "RL" + "\"" + accessoldpwd + "\"" + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //TID块
                                    if (thiszmlabelobject.RFIDtidcontrol > 1) {
                                        commandstring = commandstring + "RZ" + "6" + "," + "0" + "," + "1," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //安全密码
                                    if (thiszmlabelobject.RFIDsecuritycontrol > 1) {
                                        commandstring = commandstring + "RZ" + "0" + "," + "0" + "," + "2," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //EPC锁定
                                    if (thiszmlabelobject.RFIDepccontrol > 1) {
                                        commandstring = commandstring + "RZ" + "1" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //USER0-USER3
                                    if (thiszmlabelobject.RFIDuser0control > 3) {
                                        commandstring = commandstring + "RZ" + "2" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser1control > 3) {
                                        commandstring = commandstring + "RZ" + "3" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser2control > 3) {
                                        commandstring = commandstring + "RZ" + "4" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser3control > 3) {
                                        commandstring = commandstring + "RZ" + "5" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                }
                            }
                            //写数据
                            commandstring = commandstring +
                                    "RF1,0," + thiszmlabelobject.HFstartblock + "," + RfidDataLength + ",1,0,0,\"00000000\",\"" + RfidData + "\"" + "\r\n";
                            //修改KILL密码
                            if (thiszmlabelobject.usekillpwd) {
                                commandstring = commandstring + "RK\"" + killpwd + "\"\r\n";
                            }
                            //有新访问密码时，设置新密码并加锁
                            if (accessnewpwd.length() == 8) {
                                if (!accessnewpwd.equals("00000000")) {
                                    commandstring = commandstring + "RL\"" + accessoldpwd + "\",\"" + accessnewpwd + "\"\r\n";
                                    //安全密码
                                    if (thiszmlabelobject.RFIDsecuritycontrol == 1) {
                                        commandstring = commandstring + "RZ" + "0" + "," + "0" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //TID块
                                    if (thiszmlabelobject.RFIDtidcontrol == 1) {
                                        commandstring = commandstring + "RZ" + "6" + "," + "0" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //EPC锁定
                                    if (thiszmlabelobject.RFIDepccontrol == 1) {
                                        commandstring = commandstring + "RZ" + "1" + "," + "0" + "," + "1," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //USER0-USER3
                                    if ((thiszmlabelobject.RFIDuser0control >= 1) && (thiszmlabelobject.RFIDuser0control <= 3)) {
                                        commandstring = commandstring + "RZ" + "2" + "," + "0," + thiszmlabelobject.RFIDuser0control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser1control >= 1) && (thiszmlabelobject.RFIDuser1control <= 3)) {
                                        commandstring = commandstring + "RZ" + "3" + "," + "0," + thiszmlabelobject.RFIDuser1control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser2control >= 1) && (thiszmlabelobject.RFIDuser2control <= 3)) {
                                        commandstring = commandstring + "RZ" + "4" + "," + "0," + thiszmlabelobject.RFIDuser2control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser3control >= 1) && (thiszmlabelobject.RFIDuser3control <= 3)) {
                                        commandstring = commandstring + "RZ" + "5" + "," + "0," + thiszmlabelobject.RFIDuser3control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                }
                            }
                            //USER0-USER3，四组读写密码
                            if (thiszmlabelobject.RFIDuser0resetreadpwd) {
                                commandstring = commandstring + "UA0,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser0oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser0newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA0,\"" + thiszmlabelobject.RFIDuser0oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser0newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser0oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser0newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW0,\"" + thiszmlabelobject.RFIDuser0oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser0newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser1resetreadpwd) {
                                commandstring = commandstring + "UA1,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser1oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser1newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA1,\"" + thiszmlabelobject.RFIDuser1oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser1newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser1oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser1newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW1,\"" + thiszmlabelobject.RFIDuser1oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser1newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser2resetreadpwd) {
                                commandstring = commandstring + "UA2,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser2oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser2newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA2,\"" + thiszmlabelobject.RFIDuser2oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser2newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser2oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser2newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW2,\"" + thiszmlabelobject.RFIDuser2oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser2newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser3resetreadpwd) {
                                commandstring = commandstring + "UA3,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser3oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser3newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA3,\"" + thiszmlabelobject.RFIDuser3oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser3newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser3oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser3newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW3,\"" + thiszmlabelobject.RFIDuser3oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser3newwritepwd + "\"" + "\r\n";
                            }
                        } else if ((printer.printerinterface == PrinterStyle.GJB_NET) || (printer.printerinterface == PrinterStyle.GJB_USB)) {
                            commandstring = commandstring +
                                    "RS0,0,0," + thiszmlabelobject.RFIDerrortimes + ",0" + "\r\n";
                            //有旧访问密码时，先用旧密码解锁
                            if (accessoldpwd.length() == 8) {
                                if (!accessoldpwd.equals("00000000")) {
                                    if ((thiszmlabelobject.RFIDtidcontrol == 3) || (thiszmlabelobject.RFIDepccontrol == 3)
                                            || (thiszmlabelobject.RFIDuser0control == 5) || (thiszmlabelobject.RFIDuser1control == 5) || (thiszmlabelobject.RFIDuser2control == 5) || (thiszmlabelobject.RFIDuser3control == 5)
                                            || (thiszmlabelobject.RFIDsecuritycontrol == 3)) {
                                        commandstring = commandstring + "RL" + "\"" + accessoldpwd + "\"" + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //TID块
                                    if (thiszmlabelobject.RFIDtidcontrol > 1) {
                                        commandstring = commandstring + "RZ" + "6" + "," + "0" + "," + "1," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //安全密码
                                    if (thiszmlabelobject.RFIDsecuritycontrol > 1) {
                                        commandstring = commandstring + "RZ" + "0" + "," + "0" + "," + "2," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //EPC锁定
                                    if (thiszmlabelobject.RFIDepccontrol > 1) {
                                        commandstring = commandstring + "RZ" + "1" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    //USER0-USER3
                                    if (thiszmlabelobject.RFIDuser0control > 3) {
                                        commandstring = commandstring + "RZ" + "2" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser1control > 3) {
                                        commandstring = commandstring + "RZ" + "3" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser2control > 3) {
                                        commandstring = commandstring + "RZ" + "4" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                    if (thiszmlabelobject.RFIDuser3control > 3) {
                                        commandstring = commandstring + "RZ" + "5" + "," + "0" + "," + "4," + "\"" + accessoldpwd + "\"" + "\r\n";
                                    }
                                }
                            }
                            //写数据
                            if (RfidData.length() > 0) {
                                // The option value is kept only for data block 5 and forced to 0
                                // for every other block.
                                int thisRFIDOption = thiszmlabelobject.RFIDOption;
                                if (thiszmlabelobject.RFIDDatablock != 5) {
                                    thisRFIDOption = 0;
                                }
                                // Blocks below 2 write area 1 with no password. Blocks 2 to 5
                                // write user areas 0 to 3 using that area's old write password.
                                // Block 6 sets the password with SP. Blocks above 6 write nothing.
                                if (thiszmlabelobject.RFIDDatablock < 2) //EPC不需要密码
                                {
                                    commandstring = commandstring +
                                            "RF1,0," + thiszmlabelobject.HFstartblock + "," + RfidDataLength + ",1," + thisRFIDOption + ",0,\"00000000\",\"" + RfidData + "\"" + "\r\n";
                                } else if (thiszmlabelobject.RFIDDatablock < 6) //用户区，需要使用相应密码
                                {
                                    String useraccpwd = "00000000";
                                    if (thiszmlabelobject.RFIDDatablock == 2) {
                                        useraccpwd = thiszmlabelobject.RFIDuser0oldwritepwd;
                                    } else if (thiszmlabelobject.RFIDDatablock == 3) {
                                        useraccpwd = thiszmlabelobject.RFIDuser1oldwritepwd;
                                    } else if (thiszmlabelobject.RFIDDatablock == 4) {
                                        useraccpwd = thiszmlabelobject.RFIDuser2oldwritepwd;
                                    } else if (thiszmlabelobject.RFIDDatablock == 5) {
                                        useraccpwd = thiszmlabelobject.RFIDuser3oldwritepwd;
                                    }
                                    commandstring = commandstring +
                                            "RF1,0," + thiszmlabelobject.HFstartblock + "," + RfidDataLength + "," + thiszmlabelobject.RFIDDatablock + "," + thisRFIDOption + ",0,\"" + useraccpwd + "\",\"" + RfidData + "\"" + "\r\n";
                                } else if (thiszmlabelobject.RFIDDatablock == 6) //密码块，用前面的旧密码
                                {
                                    commandstring = commandstring +
                                            "SP" + "\"" + thiszmlabelobject.RFIDaccessoldpwd + "\"" + "," + "\"" + RfidData + "\"" + "\r\n";
                                }
                            }
                            //修改KILL密码
                            if (thiszmlabelobject.usekillpwd) {
                                commandstring = commandstring + "RK\"" + killpwd + "\"\r\n";
                            }
                            //有新访问密码时，设置新密码并加锁
                            if (accessnewpwd.length() == 8) {
                                if (!accessnewpwd.equals("00000000")) {
                                    commandstring = commandstring + "RL\"" + accessoldpwd + "\",\"" + accessnewpwd + "\"\r\n";
                                    //安全密码
                                    if (thiszmlabelobject.RFIDsecuritycontrol == 1) {
                                        commandstring = commandstring + "RZ" + "0" + "," + "0" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //TID块
                                    if (thiszmlabelobject.RFIDtidcontrol == 1) {
                                        commandstring = commandstring + "RZ" + "6" + "," + "0" + "," + "3," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //EPC锁定
                                    if (thiszmlabelobject.RFIDepccontrol == 1) {
                                        commandstring = commandstring + "RZ" + "1" + "," + "0" + "," + "1," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    //USER0-USER3
                                    if ((thiszmlabelobject.RFIDuser0control >= 1) && (thiszmlabelobject.RFIDuser0control <= 3)) {
                                        commandstring = commandstring + "RZ" + "2" + "," + "0," + thiszmlabelobject.RFIDuser0control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser1control >= 1) && (thiszmlabelobject.RFIDuser1control <= 3)) {
                                        commandstring = commandstring + "RZ" + "3" + "," + "0," + thiszmlabelobject.RFIDuser1control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser2control >= 1) && (thiszmlabelobject.RFIDuser2control <= 3)) {
                                        commandstring = commandstring + "RZ" + "4" + "," + "0," + thiszmlabelobject.RFIDuser2control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                    if ((thiszmlabelobject.RFIDuser3control >= 1) && (thiszmlabelobject.RFIDuser3control <= 3)) {
                                        commandstring = commandstring + "RZ" + "5" + "," + "0," + thiszmlabelobject.RFIDuser3control + "," + "\"" + accessnewpwd + "\"" + "\r\n";
                                    }
                                }
                            }
                            //USER0-USER3，四组读写密码
                            if (thiszmlabelobject.RFIDuser0resetreadpwd) {
                                commandstring = commandstring + "UA0,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser0oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser0newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA0,\"" + thiszmlabelobject.RFIDuser0oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser0newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser0oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser0newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW0,\"" + thiszmlabelobject.RFIDuser0oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser0newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser1resetreadpwd) {
                                commandstring = commandstring + "UA1,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser1oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser1newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA1,\"" + thiszmlabelobject.RFIDuser1oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser1newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser1oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser1newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW1,\"" + thiszmlabelobject.RFIDuser1oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser1newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser2resetreadpwd) {
                                commandstring = commandstring + "UA2,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser2oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser2newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA2,\"" + thiszmlabelobject.RFIDuser2oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser2newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser2oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser2newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW2,\"" + thiszmlabelobject.RFIDuser2oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser2newwritepwd + "\"" + "\r\n";
                            }
                            if (thiszmlabelobject.RFIDuser3resetreadpwd) {
                                commandstring = commandstring + "UA3,\"00000000\",\"00000000\"" + "\r\n";
                            } else if ((!thiszmlabelobject.RFIDuser3oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser3newreadpwd.equals("00000000"))) {
                                commandstring = commandstring + "UA3,\"" + thiszmlabelobject.RFIDuser3oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser3newreadpwd + "\"" + "\r\n";
                            }
                            if ((!thiszmlabelobject.RFIDuser3oldwritepwd.equals("00000000")) ||
                                    (!thiszmlabelobject.RFIDuser3newwritepwd.equals("00000000"))) {
                                commandstring = commandstring + "UW3,\"" + thiszmlabelobject.RFIDuser3oldwritepwd +
                                        "\",\"" + thiszmlabelobject.RFIDuser3newwritepwd + "\"" + "\r\n";
                            }
                        }
                    } else if (thiszmlabelobject.RFIDEncodertype == 1) //ISO15693
                    {
                        // For ISO15693 NDEF data, the header is prefixed, the start block is
                        // forced to 0 and padding is forced to append zeros. These values are
                        // written back into the label object, so they persist after this call.
                        if ((thiszmlabelobject.RFIDDatatype >= 2) && (thiszmlabelobject.RFIDDatatype <= 4)) //NDEF方式
                        {
                            //15693 NDEF数据头部
                            String ndefhead = "E1400E01";
                            RfidData.insert(0, ndefhead);
                            thiszmlabelobject.HFstartblock = 0;
                            thiszmlabelobject.DataAlignment = 0;
                        }
                        //标签数据处理，需要按8个十六进制字符补齐
                        RfidDataLength = (int) Math.ceil(RfidData.length() / 8f);
                        //用0或F补全
                        int addnum = (RfidDataLength * 8) - RfidData.length();
                        if (addnum > 0) {
                            for (int ai = 0; ai < addnum; ai++) {
                                if (thiszmlabelobject.DataAlignment == 0) //add0-left
                                {
                                    RfidData.append("0");
                                } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                                {
                                    RfidData.insert(0, "0");
                                } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                                {
                                    RfidData.append("F");
                                } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                                {
                                    RfidData.insert(0, "F");
                                }
                            }
                        }
                        // The HS and HC setup is sent once per job, taken from the first HF object
                        // processed. Later objects' power, retries and verify settings are not
                        // sent.
                        if (!RFIDhasbeenset) {
                            commandstring = commandstring + "HS2," + thiszmlabelobject.RFIDEncodertype + "," + thiszmlabelobject.RFIDerrortimes + "," + thiszmlabelobject.HFmodulepower + "\r\n";
                            if (thiszmlabelobject.HFreadverifylabel) {
                                commandstring = commandstring + "HC1" + "\r\n";
                            } else {
                                commandstring = commandstring + "HC0" + "\r\n";
                            }
                            RFIDhasbeenset = true;
                        }
                        if (RfidData.length() > 0) //直接写
                        {
                            // Chunked writes send 4 blocks (32 hex characters) per HA command. The
                            // last chunk takes whatever remains. For example, 10 blocks give 3
                            // commands of 4, 4 and 2 blocks, starting at HFstartblock, +4 and +8.
                            if (HFwriteobject > 1) //多个写入对象时，用HA方式每次写4块
                            {
                                //多少次可以写完
                                int HAsendtimes = ((int) Math.ceil(RfidDataLength / 4f));
                                int HAstartblock = 4;
                                for (int hi = 0; hi < HAsendtimes; hi++) {
                                    HAstartblock = thiszmlabelobject.HFstartblock + (hi * 4);
                                    String HAData = "";
                                    if (hi < HAsendtimes - 1) {
                                        HAData = RfidData.substring(hi * 32, (hi * 32) + 32);
                                    } else {
                                        HAData = RfidData.substring(hi * 32);
                                    }
                                    int HADataLength = (int) Math.ceil(HAData.length() / 8f);
                                    commandstring = commandstring +
                                            "HA" + HAserialno + "," + "2" + "," + HAstartblock + "," + HADataLength + ",\"" + HAData + "\"" + "\r\n";
                                    HAserialno = HAserialno + 1;
                                }
                            } else {
                                commandstring = commandstring +
                                        "HF2," + thiszmlabelobject.HFstartblock + "," + RfidDataLength + ",\"" + RfidData + "\"" + "\r\n";
                            }
                        }
                        // A control byte is written only when it is exactly 2 hex characters and
                        // the area is 1 or 2.
                        if (!thiszmlabelobject.Controlvalue15693.isEmpty()) {
                            if (thiszmlabelobject.Controlvalue15693.length() == 2) {
                                if (thiszmlabelobject.Controlarea15693 > 0) {
                                    if (thiszmlabelobject.Controlarea15693 == 1) {
                                        commandstring = commandstring + "HJ16,0,0,\"" + thiszmlabelobject.Controlvalue15693 + "\"" + "\r\n";
                                    } else if (thiszmlabelobject.Controlarea15693 == 2) {
                                        commandstring = commandstring + "HJ32,0,0,\"" + thiszmlabelobject.Controlvalue15693 + "\"" + "\r\n";
                                    }
                                }
                            }
                        }
                    } else if (thiszmlabelobject.RFIDEncodertype == 2) //Mifare
                    {
                        // For Mifare NDEF data, the sector 0 data is prefixed, writing starts at
                        // block 1 and padding appends zeros. These values are also written back
                        // into the label object.
                        if ((thiszmlabelobject.RFIDDatatype >= 2) && (thiszmlabelobject.RFIDDatatype <= 4)) //NDEF方式
                        {
                            //NDEF数据头部
                            String sector0data = "140103E103E103E103E103E103E103E103E103E103E103E103E103E103E103E1";
                            RfidData.insert(0, sector0data);
                            thiszmlabelobject.HFstartblock = 1;
                            thiszmlabelobject.DataAlignment = 0;
                        }
                        //标签数据处理，需要按32个十六进制字符补齐
                        RfidDataLength = (int) Math.ceil(RfidData.length() / 32f);
                        //用0或F补全
                        int addnum = (RfidDataLength * 32) - RfidData.length();
                        if (addnum > 0) {
                            for (int ai = 0; ai < addnum; ai++) {
                                if (thiszmlabelobject.DataAlignment == 0) //add0-left
                                {
                                    RfidData.append("0");
                                } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                                {
                                    RfidData.insert(0, "0");
                                } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                                {
                                    RfidData.append("F");
                                } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                                {
                                    RfidData.insert(0, "F");
                                }
                            }
                        }
                        if (!RFIDhasbeenset) {
                            commandstring = commandstring + "HS2," + thiszmlabelobject.RFIDEncodertype + "," + thiszmlabelobject.RFIDerrortimes + "," + thiszmlabelobject.HFmodulepower + "\r\n";
                            if (thiszmlabelobject.HFreadverifylabel) {
                                commandstring = commandstring + "HC1" + "\r\n";
                            } else {
                                commandstring = commandstring + "HC0" + "\r\n";
                            }
                            RFIDhasbeenset = true;
                        }
                        //设置扇区密钥与控制字
                        if ((thiszmlabelobject.RFIDDatatype >= 2) && (thiszmlabelobject.RFIDDatatype <= 4)) //NDEF方式
                        {
                            // In NDEF mode every sector from 0 to 15 gets fixed keys and access
                            // bits. Any per-object key settings are not applied.
                            commandstring = commandstring + "MC0,\"FFFFFFFFFFFF\",\"A0A1A2A3A4A5\",1,\"FFFFFFFFFFFF\",0,\"787788C1\",1\r\n";
                            for (int si = 1; si <= 15; si++) {
                                commandstring = commandstring + "MC" + si + ",\"FFFFFFFFFFFF\",\"D3F7D3F7D3F7\",1,\"FFFFFFFFFFFF\",0,\"7F078840\",1\r\n";
                            }
                        } else if (thiszmlabelobject.Encrypt14443A && (!thiszmlabelobject.KEYAoldpwd.isEmpty())
                                && (!thiszmlabelobject.KEYBoldpwd.isEmpty())) {
                            int mcstart = commandstring.length();
                            if ((thiszmlabelobject.KEYAB14443A == 0) && (!thiszmlabelobject.KEYAnewpwd.isEmpty())) //KEYA
                            {
                                // The MC line is left open here. The access bits and the closing
                                // CRLF are appended after the branch.
                                commandstring = commandstring + "MC" + thiszmlabelobject.Sector14443A + ","
                                        + "\"" + thiszmlabelobject.KEYAoldpwd + "\","
                                        + "\"" + thiszmlabelobject.KEYAnewpwd + "\","
                                        + "1,"
                                        + "\"" + thiszmlabelobject.KEYAnewpwd + "\","
                                        + "0,";
                            } else if ((thiszmlabelobject.KEYAB14443A == 1) && (!thiszmlabelobject.KEYBnewpwd.isEmpty())) //KEYB
                            {
                                commandstring = commandstring + "MC" + thiszmlabelobject.Sector14443A + ","
                                        + "\"" + thiszmlabelobject.KEYBoldpwd + "\","
                                        + "\"" + thiszmlabelobject.KEYBnewpwd + "\","
                                        + "0,"
                                        + "\"" + thiszmlabelobject.KEYBnewpwd + "\","
                                        + "1,";
                            } else if ((!thiszmlabelobject.KEYAnewpwd.isEmpty()) && (!thiszmlabelobject.KEYBnewpwd.isEmpty())) {
                                commandstring = commandstring + "MC" + thiszmlabelobject.Sector14443A + ","
                                        + "\"" + thiszmlabelobject.KEYAoldpwd + "\","
                                        + "\"" + thiszmlabelobject.KEYAnewpwd + "\","
                                        + "1,"
                                        + "\"" + thiszmlabelobject.KEYBnewpwd + "\","
                                        + "1,";
                            }
                            // The access bits close an MC line only where one of the branches started it.
                            if (commandstring.length() > mcstart && thiszmlabelobject.Encrypt14443AControl) {
                                commandstring = commandstring + "\"" + thiszmlabelobject.Encrypt14443AControlvalue + "\","
                                        + "1" + "\r\n";
                            } else if (commandstring.length() > mcstart) {
                                commandstring = commandstring + "\"" + "FF078069" + "\"," + "0" + "\r\n";
                            }
                        }
                        if (RfidData.length() > 0) {
                            //跳过块0及各扇区的尾块
                            int WriteDeniedBlock[] = {0, 3, 7, 11, 15, 19, 23, 27, 31, 35, 39, 43, 47, 51, 55, 59, 63};
                            //每次写一块
                            int HAsendtimes = RfidDataLength;
                            int HAstartblock = thiszmlabelobject.HFstartblock;
                            // Each HA command writes exactly one 32-character block, with its own
                            // serial number.
                            for (int hi = 0; hi < HAsendtimes; hi++) {
                                for (int ci = 0; ci < WriteDeniedBlock.length; ci++) {
                                    if (HAstartblock == WriteDeniedBlock[ci]) {
                                        HAstartblock = HAstartblock + 1;
                                        break;
                                    }
                                }
                                String HAData = "";
                                if (hi < HAsendtimes - 1) {
                                    HAData = RfidData.substring(hi * 32, (hi * 32) + 32);
                                } else {
                                    HAData = RfidData.substring(hi * 32);
                                }
                                commandstring = commandstring +
                                        "HA" + HAserialno + "," + "2" + "," + HAstartblock + "," + "1" + ",\"" + HAData + "\"" + "\r\n";
                                HAserialno = HAserialno + 1;
                                HAstartblock = HAstartblock + 1;
                            }
                        }
                    } else if (thiszmlabelobject.RFIDEncodertype == 3) {
                        //标签数据处理，需要按8个十六进制字符补齐
                        RfidDataLength = (int) Math.ceil(RfidData.length() / 8f);
                        //用0或F补全
                        int addnum = (RfidDataLength * 8) - RfidData.length();
                        if (addnum > 0) {
                            for (int ai = 0; ai < addnum; ai++) {
                                if (thiszmlabelobject.DataAlignment == 0) //add0-left
                                {
                                    RfidData.append("0");
                                } else if (thiszmlabelobject.DataAlignment == 1) //add0-right
                                {
                                    RfidData.insert(0, "0");
                                } else if (thiszmlabelobject.DataAlignment == 2) //addF-left
                                {
                                    RfidData.append("F");
                                } else if (thiszmlabelobject.DataAlignment == 3) //addF-right
                                {
                                    RfidData.insert(0, "F");
                                }
                            }
                        }
                        if (!RFIDhasbeenset) {
                            commandstring = commandstring + "HS2," + thiszmlabelobject.RFIDEncodertype + "," + thiszmlabelobject.RFIDerrortimes + "," + thiszmlabelobject.HFmodulepower + "\r\n";
                            if (thiszmlabelobject.HFreadverifylabel) {
                                commandstring = commandstring + "HC1" + "\r\n";
                            } else {
                                commandstring = commandstring + "HC0" + "\r\n";
                            }
                            RFIDhasbeenset = true;
                        }
                        if (RfidData.length() > 0) {
                            // A single HF2 write is used only when this is the only writing object
                            // and the data is at most 60 blocks. Otherwise the data is split into
                            // 4-block HA chunks.
                            if ((HFwriteobject <= 1) && (RfidDataLength <= 60)) //直接写
                            {
                                commandstring = commandstring +
                                        "HF2," + thiszmlabelobject.HFstartblock + "," + RfidDataLength + ",\"" + RfidData + "\"" + "\r\n";
                            } else //用HA方式每次写4块
                            {
                                int HAsendtimes = ((int) Math.ceil(RfidDataLength / 4f));
                                int HAstartblock = 4;
                                for (int hi = 0; hi < HAsendtimes; hi++) {
                                    HAstartblock = thiszmlabelobject.HFstartblock + (hi * 4);
                                    String HAData = "";
                                    if (hi < HAsendtimes - 1) {
                                        HAData = RfidData.substring(hi * 32, (hi * 32) + 32);
                                    } else {
                                        HAData = RfidData.substring(hi * 32);
                                    }
                                    int HADataLength = (int) Math.ceil(HAData.length() / 8f);
                                    commandstring = commandstring +
                                            "HA" + HAserialno + "," + "2" + "," + HAstartblock + "," + HADataLength + ",\"" + HAData + "\"" + "\r\n";
                                    HAserialno = HAserialno + 1;
                                }
                            }
                        }
                        // Locking commands depend on the label type. Types 0, 2 and 3 get their
                        // own sequences, and any other type gets none.
                        if (thiszmlabelobject.HFlocklabel) {
                            if (thiszmlabelobject.HFlabeltype == 0)
                            {
                                commandstring = commandstring + "HL1,2,1,\"0000F0FF\"" + "\r\n";
                                commandstring = commandstring + "HL2,40,1,\"FF0F0000\"" + "\r\n";
                            } else if (thiszmlabelobject.HFlabeltype == 2)
                            {
                                commandstring = commandstring + "HL1,2,1,\"0000F0FF\"" + "\r\n";
                                commandstring = commandstring + "HL2,226,1,\"FF3F0000\"" + "\r\n";
                            } else if (thiszmlabelobject.HFlabeltype == 3)
                            {
                                commandstring = commandstring + "HL1,2,1,\"0000F0FF\"" + "\r\n";
                            }
                        }
                    }
                    // Unlike text and barcodes, a GB2312 failure for RFID commands is rethrown and
                    // aborts the whole command build.
                    if (commandstring.length() > 0) {
                        byte[] rfidcmdbytes;
                        try {
                            rfidcmdbytes = commandstring.getBytes("GB2312");
                            mainbytes = ByteUtils.BytesMerge(mainbytes, rfidcmdbytes);
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
        //标签打印结束
        UpdateSequenceNumber(labelobjectlist);
        //5、获取打印机尾随字节码
        byte[] endbytes = null;
        try {
            // The copy count goes into the final print command. The three network RFID interfaces
            // use PN1, and all others use W1.
            String printcommandstring = "W1," + printer.copynum + "\r\n";
            if ((printer.printerinterface == PrinterStyle.RFID_NET)||
                (printer.printerinterface == PrinterStyle.GJB_NET)||
                (printer.printerinterface == PrinterStyle.GBGM_NET))
            {
                printcommandstring = "PN1," + printer.copynum + "\r\n";
            }
            // The trailer holds only ASCII digits and letters, so UTF-8 gives the same bytes as
            // GB2312. If encoding fails, endbytes stays null.
            endbytes = printcommandstring.getBytes("utf-8");
        } catch (Exception e) {
            System.out.println("CreateLabelCommand 字符串转byte[]异常02:" + e.getMessage());
            e.printStackTrace();
        }
        //转成标签图片字节码：头部字节码+标签图片字节码+尾随字节码
        return ByteUtils.BytesMerge(mainbytes, endbytes);
    }

    /**
     * Returns null when the bytes cannot be read as an image. ImageIO.read also returns null for a
     * format it has no reader for, so callers must check for null either way.
     */
    private BufferedImage base64ToBufferedImage(String base64string){

        Base64.Decoder decoder = Base64.getDecoder();
        try {
            byte[] bytes1 = decoder.decode(base64string);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
            return ImageIO.read(bais);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns the whole page as an ARGB image, or null if any step throws, including image
     * loading. A border of 0 or less draws no frame.
     */
    public	BufferedImage	CreateLabelImage(AlraRio thiszmprinter, ZMLabel thiszmlabel, List<ZMLabelobject> labelobjectlist, int border){
        try {

            //create and initialize Image for draw
            float PageWidth,PageHeight;
            // The page holds every label of the grid plus the gaps between them. There is one gap
            // fewer than there are columns, so a single column adds no gap: 3 columns of 30 mm
            // with 2 mm gaps give 94 mm.
            PageWidth = thiszmlabel.labelwidth * thiszmlabel.labelcolumnnum + thiszmlabel.labelcolumngap * (thiszmlabel.labelcolumnnum - 1);
            PageHeight = thiszmlabel.labelheight * thiszmlabel.labelrownum + thiszmlabel.labelrowgap * (thiszmlabel.labelrownum - 1);
            // Millimetres become printer dots as mm * dpi / 25.4, and adding 0.5 before the int
            // cast rounds to the nearest dot. For example, 50 mm at 203 dpi gives 399.6, so the
            // page is 400 dots wide.
            int PageWidthdots = (int)(PageWidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
            int PageHeightdots = (int)(PageHeight * thiszmprinter.printerdpi / 25.4f + 0.5f);

            BufferedImage labelimage = new BufferedImage(PageWidthdots, PageHeightdots, BufferedImage.TYPE_INT_ARGB);

            Graphics2D labelgr = labelimage.createGraphics();
            // The clear fills the new image with opaque white, which clearRect takes from the
            // background colour. Without it the page would stay transparent under the objects.
            labelgr.setBackground(new Color(255,255,255,255));
            labelgr.setColor(Color.black);
            labelgr.clearRect(0,0,PageWidthdots,PageHeightdots);

            //update the date content of the label objects before drawing
            UpdateDate(labelobjectlist);

            drawlabelobjects(labelgr, thiszmprinter, labelobjectlist);

            //add border to completed labelimage
            if(border > 0) {
                labelgr.setStroke(new BasicStroke(border));
                labelgr.setColor(Color.black);
                // The frame is inset by one dot on each side so that a stroke centred on the path
                // stays inside the image edges.
                labelgr.drawRect(1,1,labelimage.getWidth()-2, labelimage.getHeight()-2);
            }
            labelgr.dispose();
            return	labelimage;
        }catch (Exception e) {
            return	null;
        }
    }


    //draws every object of the list onto labelgr
    private void	drawlabelobjects(Graphics2D labelgr, AlraRio thiszmprinter, List<ZMLabelobject> labelobjectlist) throws IOException {

        for(int i=0;i<labelobjectlist.size();i++)
        {
            ZMLabelobject thiszmlabelobject = labelobjectlist.get(i);

            if (thiszmlabelobject.ObjectName.startsWith("barcode")) {
                BufferedImage barcodeimage = BarCodeUtil.getBarcodeImage(thiszmlabelobject, thiszmprinter);

                //draw barcodeimage to labelimage
                if (barcodeimage != null) {
                    int barcodetextwidth = barcodeimage.getWidth(), barcodetextheight = barcodeimage.getHeight();
                    int barcodetextstartx, barcodetextstarty;
                    barcodetextstartx = (int) (thiszmlabelobject.Xposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                    barcodetextstarty = (int) (thiszmlabelobject.Yposition * thiszmprinter.printerdpi / 25.4f + 0.5f);

                    // Xposition and Yposition give the anchor point. barcodealign 0, 1 and 2 place
                    // that anchor at the start, middle or end of the barcode along its reading
                    // direction. Width and height are taken before rotation, so after a 90 or 270
                    // degree turn the width runs along y.
                    if (thiszmlabelobject.direction == 0) {
                        if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth / 2;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth;
                        }

                    } else if (thiszmlabelobject.direction == 3) {
                        // When rotated by 270 degrees, the barcode reads bottom to top, so
                        // alignment 0 shifts the image up by its full unrotated width so that it
                        // ends at the anchor.
                        barcodeimage = rotateImage(barcodeimage, 270);

                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstarty = barcodetextstarty - barcodetextwidth;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstarty = barcodetextstarty - barcodetextwidth / 2;
                        }


                    } else if (thiszmlabelobject.direction == 2) {
                        barcodeimage = rotateImage(barcodeimage, 180);

                        // At 180 degrees the image hangs up and to the left of the anchor. Each
                        // alignment therefore lifts it by its full height and shifts x by the
                        // width, half the width, or nothing.
                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth;
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth / 2;
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        }
                    } else if (thiszmlabelobject.direction == 1) {
                        barcodeimage = rotateImage(barcodeimage, 90);

                        // At 90 degrees the image always sits to the left of the anchor by its
                        // unrotated height. The alignment shifts it up by 0, half, or the whole
                        // unrotated width.
                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                            barcodetextstarty = barcodetextstarty - barcodetextwidth / 2;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                            barcodetextstarty = barcodetextstarty - barcodetextwidth;
                        }
                    }

                    labelgr.drawImage(barcodeimage, barcodetextstartx, barcodetextstarty, null);

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("truetype")) {
                // get the font names of the system.
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // The requested font is matched against the installed families before drawing, so
                // a font name missing on this machine is replaced by whatever textFontmatch picks.
                String[] fontnamelist = ge.getAvailableFontFamilyNames();
                thiszmlabelobject.textfont = textFontmatch(fontnamelist, thiszmlabelobject);

                BufferedImage textimage;
                // texttype 1 is multiline text and 2 is circular text. Any other value draws a
                // single line.
                if (thiszmlabelobject.texttype == 1) {
                    textimage = LabelUtils.drawMultilineText(thiszmprinter, thiszmlabelobject);
                } else if (thiszmlabelobject.texttype == 2) {
                    textimage = drawText_circular(thiszmprinter, thiszmlabelobject);
                } else {
                    textimage = drawText(thiszmprinter, thiszmlabelobject);
                }

                //draw textimage to labelimage
                if (textimage != null) {
                    Point imageStartPoint = new Point((int) (thiszmlabelobject.Xposition * thiszmprinter.printerdpi / 25.4f + 0.5f), (int) (thiszmlabelobject.Yposition * thiszmprinter.printerdpi / 25.4f + 0.5f));

                    // textimage has already been rotated here, so getWidth and getHeight give
                    // rotated dimensions. Multiline alignment uses the text box width textwidth,
                    // converted to dots, instead of the image size.
                    if (thiszmlabelobject.direction == 3) {
                        textimage = rotateImage(textimage, 270);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight() / 2;
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                // For centred multiline text at 270 degrees, the image is lifted
                                // by the whole box width and then pushed down by half the space
                                // left over. For example, a 200 dot box holding a 120 dot tall
                                // image gives y - 200 + 40.
                                imageStartPoint.y = imageStartPoint.y - (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) + ((int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y - (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }

                        }
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.x = imageStartPoint.x + -textimage.getWidth() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.x = imageStartPoint.x + -textimage.getWidth();
                        }


                    } else if (thiszmlabelobject.direction == 2) {
                        textimage = rotateImage(textimage, 180);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth() / 2;
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                int realtextwidth = (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
                                imageStartPoint.x = imageStartPoint.x - realtextwidth + (realtextwidth - textimage.getWidth()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x - (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }

                        }
                        // At 180 degrees the text grows upward from the anchor. Removing the full
                        // height first makes valign 0 end at the anchor, 1 centre on it, and 2
                        // start at it.
                        imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.y = imageStartPoint.y + textimage.getHeight() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.y = imageStartPoint.y + textimage.getHeight();
                        }

                    } else if (thiszmlabelobject.direction == 1) {
                        textimage = rotateImage(textimage, 90);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight() / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y + ((int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y + (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight();
                            }
                        }
                        // At 90 degrees the text lies to the left of the anchor. The valign
                        // adjustments then move it back right by half or all of its width.
                        imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.x = imageStartPoint.x + textimage.getWidth() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.x = imageStartPoint.x + textimage.getWidth();
                        }

                    } else {
                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth() / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                // For centred multiline text in the normal direction, the image is
                                // centred inside the textwidth box. For example, a 200 dot box and
                                // a 120 dot image start 40 dots right of the anchor.
                                imageStartPoint.x = imageStartPoint.x + ((int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getWidth()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x + (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getWidth();
                            }
                        }
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.y = imageStartPoint.y + -textimage.getHeight() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.y = imageStartPoint.y + -textimage.getHeight();
                        }
                    }


                    // Text is pushed to at least dot 1, so a negative offset from alignment moves
                    // it to the edge instead of cutting part of it off.
                    if (imageStartPoint.x < 1) {
                        imageStartPoint.x = 1;
                    }
                    if (imageStartPoint.y < 1) {
                        imageStartPoint.y = 1;
                    }
                    labelgr.drawImage(textimage, imageStartPoint.x, imageStartPoint.y, null);

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("line")) {
                int startPointX = (int) (thiszmlabelobject.startXposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int startPointY = (int) (thiszmlabelobject.startYposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                // Only the start point is clamped to dot 1. The end point is used as computed.
                if (startPointX < 1) {
                    startPointX = 1;
                }
                if (startPointY < 1) {
                    startPointY = 1;
                }
                int endPointX = (int) (thiszmlabelobject.endXposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int endPointY = (int) (thiszmlabelobject.endYposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                // lineWidth is given in millimetres and converted to dots like the coordinates. A
                // width under about half a dot rounds to 0, which makes the thinnest stroke.
                int lineWidth = (int) (thiszmlabelobject.lineWidth * thiszmprinter.printerdpi / 25.4f + 0.5f);

                labelgr.setStroke(new BasicStroke(lineWidth));
                labelgr.setColor(Color.black);
                if (thiszmlabelobject.lineDashStyle == 0) {
                    labelgr.drawLine(startPointX, startPointY, endPointX, endPointY);
                } else {
                    int linestartx, linestarty, lineendx, lineendy;

                    // Dashed lines are drawn on a separate transparent image that spans the line's
                    // bounding box, and that image is then placed at the top-left corner of the
                    // box.
                    linestartx = Math.min(startPointX, endPointX);
                    linestarty = Math.min(startPointY, endPointY);
                    lineendx = Math.max(startPointX, endPointX);
                    lineendy = Math.max(startPointY, endPointY);

                    int lineimagewidth = 1, lineimageheight = 1;
                    // A side of 3 dots or less counts as a horizontal or vertical line. That side
                    // of the image becomes lineWidth, at least 1 dot, so the stroke thickness
                    // fits. Otherwise each side spans the box, counting both end dots.
                    if (Math.abs(endPointX - startPointX) > 3 && Math.abs(endPointY - startPointY) > 3) {
                        lineimagewidth = lineendx - linestartx + 1;
                        lineimageheight = lineendy - linestarty + 1;
                    } else if (Math.abs(endPointX - startPointX) > 3 && Math.abs(endPointY - startPointY) <= 3) {
                        lineimagewidth = lineendx - linestartx + 1;
                        lineimageheight = Math.max(lineWidth, 1);
                    } else {
                        lineimagewidth = Math.max(lineWidth, 1);
                        lineimageheight = lineendy - linestarty + 1;
                    }

                    BufferedImage lineimage = new BufferedImage(lineimagewidth, lineimageheight, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d = lineimage.createGraphics();
                    // The alpha of 0 keeps the line image transparent, so only the dashes cover
                    // what is already drawn on the label.
                    g2d.setBackground(new Color(255, 255, 255, 0));
                    g2d.setColor(Color.black);
                    g2d.clearRect(0, 0, lineimage.getWidth(), lineimage.getHeight());

                    float dashwidth = 2f;
                    // The dash patterns are in dots. Style 1 and any style not listed below give
                    // 10 on, 6 off. Style 2 adds a short dash, style 3 adds two short dashes, and
                    // style 4 gives 4 on, 6 off.
                    float[] dash = new float[]{5 * dashwidth, 3 * dashwidth};
                    if (thiszmlabelobject.lineDashStyle == 2) {
                        dash = new float[]{5 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth};
                    } else if (thiszmlabelobject.lineDashStyle == 3) {
                        dash = new float[]{5 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth};
                    } else if (thiszmlabelobject.lineDashStyle == 4) {
                        dash = new float[]{2 * dashwidth, 3 * dashwidth};
                    }
                    BasicStroke dashed = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1F, dash, 0);
                    //Set the dashed stroke on the line image, not on the label
                    g2d.setStroke(dashed);
                    //draw in line image coordinates, relative to its origin (linestartx,linestarty)
                    g2d.drawLine(startPointX - linestartx + lineWidth / 2, startPointY - linestarty + lineWidth / 2, endPointX - linestartx + lineWidth / 2, endPointY - linestarty + lineWidth / 2);

                    g2d.dispose();
                    if (lineimage != null) {
                        labelgr.drawImage(lineimage, linestartx, linestarty, null);
                    }

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("rectangle")) {
                int startPointX = (int) (thiszmlabelobject.startXposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int startPointY = (int) (thiszmlabelobject.startYposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                if (startPointX < 1) {
                    startPointX = 1;
                }
                if (startPointY < 1) {
                    startPointY = 1;
                }
                int endPointX = (int) (thiszmlabelobject.endXposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int endPointY = (int) (thiszmlabelobject.endYposition * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int lineWidth = (int) (thiszmlabelobject.lineWidth * thiszmprinter.printerdpi / 25.4f + 0.5f);

                labelgr.setStroke(new BasicStroke(lineWidth));
                labelgr.setColor(Color.black);
                // rectangleclass 2 draws an ellipse inside the bounding box. Any other value draws
                // a rectangle. The box spans the two points whichever one comes first.
                if (thiszmlabelobject.rectangleclass == 2) {
                    labelgr.drawArc(Math.min(startPointX, endPointX), Math.min(startPointY, endPointY), Math.abs(endPointX - startPointX), Math.abs(endPointY - startPointY), 0, 360);
                } else {
                    labelgr.drawRect(Math.min(startPointX, endPointX), Math.min(startPointY, endPointY), Math.abs(endPointX - startPointX), Math.abs(endPointY - startPointY));
                }
            } else if (thiszmlabelobject.ObjectName.startsWith("image")) {
                Point imageStartPoint = new Point((int) (thiszmlabelobject.Xposition * thiszmprinter.printerdpi / 25.4f + 0.5f), (int) (thiszmlabelobject.Yposition * thiszmprinter.printerdpi / 25.4f + 0.5f));
                if (imageStartPoint.x < 1) {
                    imageStartPoint.x = 1;
                }
                if (imageStartPoint.y < 1) {
                    imageStartPoint.y = 1;
                }
                BufferedImage img;
                // An empty imagefilepath means the picture comes from imagedata. A path starting
                // with "http" in any letter case is read as a URL, and anything else is read as a
                // local file.
                if (thiszmlabelobject.imagefilepath.isEmpty()) {//draw image data
                    InputStream buffin = new ByteArrayInputStream(thiszmlabelobject.imagedata);
                    img = ImageIO.read(buffin);
                } else//draw image from file
                {
                    if (thiszmlabelobject.imagefilepath.toLowerCase().startsWith("http")) {
                        //load the image from the URL
                        img = ImageIO.read(new URL(thiszmlabelobject.imagefilepath));
                    } else {
                        //load the image from the local file
                        img = ImageIO.read(new File(thiszmlabelobject.imagefilepath));
                    }
                }

                // A null img means ImageIO found no reader for the data. The object is then
                // skipped without an error.
                if (img != null) {
                    int newwidth = 0;
                    int newheight = 0;
                    // A fixed size is given in millimetres and converted to dots. Otherwise the
                    // pixel size is multiplied by hscale and vscale. For example, 100 pixels at
                    // scale 1.5 become 150 dots.
                    if (thiszmlabelobject.imagefixedsize) {
                        //using specified fixed size to draw image
                        newwidth = (int) (thiszmlabelobject.imagefixedwidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
                        newheight = (int) (thiszmlabelobject.imagefixedheight * thiszmprinter.printerdpi / 25.4f + 0.5f);
                    } else {
                        //using original size to draw image with scale factor
                        if (thiszmlabelobject.hscale == 0)
                            thiszmlabelobject.hscale = thiszmlabelobject.scale;
                        if (thiszmlabelobject.vscale == 0)
                            thiszmlabelobject.vscale = thiszmlabelobject.scale;

                        newwidth = (int) (img.getWidth() * thiszmlabelobject.hscale + 0.5f);
                        newheight = (int) (img.getHeight() * thiszmlabelobject.vscale + 0.5f);
                    }

                    // A zero width or height would make the BufferedImage constructor throw, so
                    // the image is skipped and its source size is printed.
                    if (newwidth != 0 && newheight != 0) {
                        BufferedImage newimg = new BufferedImage(newwidth, newheight, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D newgraphics = newimg.createGraphics();
                        Image scaledimg = img.getScaledInstance(newwidth, newheight, Image.SCALE_DEFAULT);
                        newgraphics.drawImage(scaledimg, 0, 0, null);
                        newgraphics.dispose();
                        // Image rotation keeps the anchor at the corner that was top-left before
                        // turning. At 270 degrees the image rises from the anchor, at 180 it moves
                        // up and to the left, and at 90 it moves left.
                        if (thiszmlabelobject.direction == 3) {
                            newimg = rotateImage(newimg, 270);
                            imageStartPoint.y = imageStartPoint.y - newimg.getHeight();
                        } else if (thiszmlabelobject.direction == 2) {
                            newimg = rotateImage(newimg, 180);
                            imageStartPoint.x = imageStartPoint.x - newimg.getWidth();
                            imageStartPoint.y = imageStartPoint.y - newimg.getHeight();
                        } else if (thiszmlabelobject.direction == 1) {
                            newimg = rotateImage(newimg, 90);
                            imageStartPoint.x = imageStartPoint.x - newimg.getWidth();
                        }
                        // Unlike text and shapes, images are clamped only to dot 0 and not to dot
                        // 1.
                        if (imageStartPoint.x < 0) {
                            imageStartPoint.x = 0;
                        }
                        if (imageStartPoint.y < 0) {
                            imageStartPoint.y = 0;
                        }
                        labelgr.drawImage(newimg, imageStartPoint.x, imageStartPoint.y, null);
                    } else {
                        System.out.println(img.getWidth() + "," + img.getHeight() + "---0,0");
                    }

                }


            }

        }

    }








    /**
     * Builds one command stream that prints the whole bitmap as a single graphic, then sends it to
     * the named driver. A null image sends nothing. A copy count below 1 is raised to 1, and an
     * empty printer name becomes "Default".
     */
    public void PrintImagebyDriver(BufferedImage ImageData, AlraRio thiszmprinter, ZMLabel thiszmlabel, int copynum) {
        if (ImageData == null) return;//Nothing to print

        if (thiszmprinter.printername == null || thiszmprinter.printername.isEmpty()) {
            thiszmprinter.printername = "Default";
        }

        if (copynum < 1) {
            copynum = 1;
        }

        // The page width covers both side margins plus every label column and the gaps between
        // them. With one column the gap term is zero.
        float PageWidth = thiszmlabel.pageleftedges + thiszmlabel.pagerightedges + thiszmlabel.labelwidth * thiszmlabel.labelcolumnnum + thiszmlabel.labelcolumngap * (thiszmlabel.labelcolumnnum - 1);
        // The page height stacks label rows and the gaps between them, with no edge margins. A row
        // count of zero would give a negative gap term.
        float PageHeight = thiszmlabel.labelheight * thiszmlabel.labelrownum + thiszmlabel.labelrowgap * (thiszmlabel.labelrownum - 1);
        boolean labelhavegap = thiszmprinter.labelhavegap;
        //生成打印命令
        String commandstring = "";
        // The commands are built in a fixed order: setup, then N to clear the image buffer, then
        // the graphic, then the print command. The graphic must come after N so it is not wiped.
        commandstring += "I8,1,001\r\n";
        // Only speeds 1 to 8 emit an S command. Any other value leaves the printer's current speed
        // unchanged.
        if (thiszmprinter.printSpeed == 1) {
            commandstring += "S10\r\n";
        } else if (thiszmprinter.printSpeed == 2) {
            commandstring += "S20\r\n";
        } else if (thiszmprinter.printSpeed == 3) {
            commandstring += "S30\r\n";
        } else if (thiszmprinter.printSpeed == 4) {
            commandstring += "S40\r\n";
        } else if (thiszmprinter.printSpeed == 5) {
            commandstring += "S50\r\n";
        } else if (thiszmprinter.printSpeed == 6) {
            commandstring += "S60\r\n";
        } else if (thiszmprinter.printSpeed == 7) {
            commandstring += "S70\r\n";
        } else if (thiszmprinter.printSpeed == 8) {
            commandstring += "S80\r\n";
        }
        commandstring += "H" + thiszmprinter.printDarkness + "\r\n";
        // Sizes are in millimetres and are converted to printer dots with dpi/25.4, rounded by
        // adding 0.5. For example, a 100 mm page at 203 dpi gives q799.
        commandstring += "q" + (int) ((PageWidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) + "\r\n";
        // The second Q parameter is 16 when the media has gaps between labels and 0 for continuous
        // media.
        if (labelhavegap) {
            commandstring += "Q" + (int) ((PageHeight) * thiszmprinter.printerdpi / 25.4f + 0.5f) + ",16\r\n";
        } else {
            commandstring += "Q" + (int) ((PageHeight) * thiszmprinter.printerdpi / 25.4f + 0.5f) + ",0\r\n";
        }
        commandstring += "N\r\n";
        if (thiszmprinter.reverse) {
            commandstring += "ZT\r\n";
        } else {
            commandstring += "ZB\r\n";
        }
        byte[] mainbytes = null;
        try {
            mainbytes = commandstring.getBytes("utf-8");
        } catch (Exception e) {
            System.out.println("字符串转byte[]异常01:" + e.getMessage());
            e.printStackTrace();
        }

        Map map = null;
        int imagebytes = 0;
        int imageheight = 0;
        byte[] imagedata = null;
        // GetGWDataFromBitmap returns the row width in bytes, the row count and the packed pixel
        // bytes. The GW header below uses the first two, and a comma separates it from the data
        // bytes.
        map = GetGWDataFromBitmap(ImageData);
        imagebytes = (int) map.get("imagebytes");
        imageheight = (int) map.get("imageheight");
        imagedata = (byte[]) map.get("imagedata");
        try {
            //生成图片打印命令
            commandstring = "GW1,1," + imagebytes + "," + imageheight + ",";
            byte[] imagecmdbytes = commandstring.getBytes("utf-8");
            mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes);
            mainbytes = ByteUtils.BytesMerge(mainbytes, imagedata);
            //向数据包结尾处追加一个"\r\n"
            commandstring = "\r\n";
            imagecmdbytes = commandstring.getBytes("utf-8");
            mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes);

        } catch (Exception e) {
        }

        byte[] endbytes = null;
        try {
            String printcommandstring = "W1," + copynum + "\r\n";
            // These network interface types take PN instead of W as the print command, using the
            // same copy count.
            if (thiszmprinter.printerinterface == PrinterStyle.RFID_NET || thiszmprinter.printerinterface == PrinterStyle.GJB_NET || thiszmprinter.printerinterface == PrinterStyle.GBGM_NET) {
                printcommandstring = "PN1," + copynum + "\r\n";
            }
            endbytes = printcommandstring.getBytes("utf-8");
        } catch (Exception ex) {
            System.out.println("字符串转byte[]异常02:" + ex.getMessage());
            ex.printStackTrace();
        }
        // The print command always goes last, so the printer only starts after the full image is
        // in its buffer.
        mainbytes = ByteUtils.BytesMerge(mainbytes, endbytes);

        //-----sending to the Driver------------------------------------------------
        SendToPrinterbyDriver(mainbytes, thiszmprinter.printername);
    }

    /**
     * Picks a font name from the list in this order: an exact match, then the first name
     * containing the wanted name, then the first entry. An empty list throws when it falls back,
     * and a null textfont throws inside the contains check.
     */
    private String textFontmatch(String[] fontnamelist, ZMLabelobject thiszmlabelobject) {
        String this_font = null;
        List<String> fontList = Arrays.stream(fontnamelist).collect(Collectors.toList());

        this_font = fontList.stream()
                .filter(f -> f.equals(thiszmlabelobject.textfont))
                .findFirst()
                .orElse(fontList.stream()
                        .filter(f -> f.contains(thiszmlabelobject.textfont))
                        .findFirst()
                        .orElse(null));

        if (this_font == null) {
            System.out.println("Font not found, automatic selection of \"" + fontList.get(0) + "\" font may result in garbled characters");
            this_font = fontList.get(0);
        }

        return this_font;
    }

    //convert text to image
    public BufferedImage drawText(AlraRio thiszmprinter, ZMLabelobject thiszmlabelobject) {
        String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
        if (thistextdata == null || thistextdata.isEmpty()) return null;

        // The template is applied before measuring. A template starting with "0.0" is a
        // DecimalFormat pattern. Each "?" takes one character from the data, and "%" takes the
        // rest of it. Any other template is put in front of the data. For example, "A-??-%" with
        // "12345" gives "A-12-345". Parse errors are printed, and the text then goes on unchanged.
        if (thiszmlabelobject.textusetemplate) {
            try {
                StringBuilder newtextdata = new StringBuilder();
                String texttemplate = thiszmlabelobject.texttemplate;
                if (!texttemplate.isEmpty()) {
                    if (texttemplate.startsWith("0.0")) {
                        double mydecimal = Double.parseDouble(thistextdata);
                        DecimalFormat format = new DecimalFormat(texttemplate);
                        newtextdata = new StringBuilder(format.format(mydecimal));
                    } else if (texttemplate.contains("?") || texttemplate.contains("%")) {
                        for (int ti = 0; ti < texttemplate.length(); ti++) {
                            String singlecharintemplate = texttemplate.substring(ti, ti + 1);
                            if (singlecharintemplate.equals("?")) {
                                if (!thistextdata.isEmpty()) {
                                    newtextdata.append(thistextdata.charAt(0));
                                    if (thistextdata.length() > 1) {
                                        thistextdata = thistextdata.substring(1);
                                    } else {
                                        thistextdata = "";
                                    }
                                }
                            } else if (singlecharintemplate.equals("%")) {
                                if (!thistextdata.isEmpty()) {
                                    newtextdata.append(thistextdata);
                                    thistextdata = "";
                                }
                            } else {
                                newtextdata.append(singlecharintemplate);
                            }
                        }
                    } else {
                        newtextdata = new StringBuilder(texttemplate + thistextdata);
                    }

                    thistextdata = newtextdata.toString();
                }
            } catch (Exception e){
                System.out.println(e.getMessage());
            }
        }

        // This 1x1 image only supplies a Graphics2D for measuring the text. The real image is made
        // once the size is known.
        BufferedImage textimage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textimage.createGraphics();
        int textWidth = 0;
        int textHeight = 0;

        // The character and line gaps are given in millimetres and converted to dots here.
        float chargap = thiszmlabelobject.chargap * thiszmprinter.printerdpi / 25.4f;
        float linegap = thiszmlabelobject.linegap * thiszmprinter.printerdpi / 25.4f;

        int chargapall = 0;

        // Point size is converted to dots as pt/72*dpi. For example, 10 pt at 203 dpi gives 28
        // dots.
        int fontDots = Math.round(thiszmlabelobject.fontsize / 72f * thiszmprinter.printerdpi);
        Font font = FontUtils.getFont(thiszmlabelobject.textfont, thiszmlabelobject.fontstyle, fontDots);
        // The 、 mark is always drawn in 宋体, so its width is measured with that font instead of the
        // main one.
        Font commaFont = FontUtils.getFont("宋体", thiszmlabelobject.fontstyle, fontDots);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        String[] textstringList;
        FontMetrics fm = g2d.getFontMetrics(font);
        FontMetrics commaFm = g2d.getFontMetrics(commaFont);
        //处理换行
        thistextdata = thistextdata.replace("\r\n", "\n");
        if (thistextdata.contains("\n")) {
            textstringList = thistextdata.split("\n");
        } else {
            textstringList = new String[1];
            textstringList[0] = thistextdata;
        }
        for (String s : textstringList) {
            // An empty line is measured as one space so it still takes up line height. In the
            // drawing pass it is skipped.
            String thislinetext = s.isEmpty() ? " " : s;

            // 如果包含顿号，则按顿号个数加上宋体顿号宽度超出字符"A"宽度的差值
            int doubleFontWidth = 0;
            if (s.contains("、")) {
                int commaWidth = commaFm.stringWidth("、");
                int otherWidth = fm.stringWidth("A");
                // Each 、 widens the line by how much the 宋体 glyph is wider than "A" in the main
                // font, never by less than zero.
                int w = Math.max(commaWidth - otherWidth, 0);
                int count = 0;
                for (char c : s.toCharArray()) {
                    if (c == '、') {
                        count++;
                    }
                }
                doubleFontWidth = w * count;
            }

            int thistextWidth = fm.stringWidth(thislinetext) + doubleFontWidth;
            int thistextHeight = fm.getHeight();
            // The gaps fall only between characters, so a line of n characters adds n-1 gaps.
            chargapall = (int) ((thislinetext.length() - 1) * chargap + 0.5f);

            textWidth = Math.max(textWidth, thistextWidth + chargapall);
            // The line spacing mode is 0 for single, 1 for 1.5x, 2 for double, and 3 for font
            // height plus linegap. Any other value adds no height, which leaves a zero-height
            // image and makes BufferedImage throw.
            if (thiszmlabelobject.linegapindex == 0) {
                textHeight += thistextHeight;
            } else if (thiszmlabelobject.linegapindex == 1) {
                textHeight = (int) (textHeight + (thistextHeight * 1.5f));
            } else if (thiszmlabelobject.linegapindex == 2) {
                textHeight = (int) (textHeight + (thistextHeight * 2f));
            } else if (thiszmlabelobject.linegapindex == 3) {
                textHeight = (int) (textHeight + (thistextHeight + linegap));
            }
        }

        // If either size is 0, for example with an unknown linegapindex, the constructor throws
        // IllegalArgumentException.
        textimage = new BufferedImage((int) (textWidth * thiszmlabelobject.charHZoom), textHeight, BufferedImage.TYPE_INT_ARGB);
        g2d = textimage.createGraphics();

        Point centerstartPoint = new Point(0, 0);

        g2d.translate(centerstartPoint.x, centerstartPoint.y);
        // The horizontal zoom is applied by scaling x only. The image width is multiplied by
        // charHZoom above, so the stretched text and its background fill the whole image.
        g2d.scale(thiszmlabelobject.charHZoom, 1.0);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // A black background is painted across the whole image and the text is drawn in white.
        // Otherwise the background stays transparent.
        if (thiszmlabelobject.blackbackground) {
            g2d.setColor(Color.black);
            g2d.fillRect(0, 0, textWidth, textHeight);
            g2d.setColor(Color.white);
        } else {
            g2d.setColor(thiszmlabelobject.textcolor);//调整字体颜色
        }
        float thisLinegap = 0f;//行间距
        for (int ti = 0; ti < textstringList.length; ti++) {
            String thislinetext = textstringList[ti];
            if (thislinetext.isEmpty()) continue;
            int thistextAscent = fm.getAscent();
            int thistextHeight = fm.getHeight();
            if (thiszmlabelobject.linegapindex == 0) {
                // Each line's top offset is worked out from its index, so skipped empty lines
                // still keep their space.
                thisLinegap = thistextHeight * ti;
            } else if (thiszmlabelobject.linegapindex == 1) {
                thisLinegap = thistextHeight * 1.5f * ti;//1.5倍行距
            } else if (thiszmlabelobject.linegapindex == 2) {
                thisLinegap = thistextHeight * 2f * ti;//二倍行距
            } else if (thiszmlabelobject.linegapindex == 3) {
                thisLinegap = (thistextHeight + linegap) * ti;
            }

            float textx = 0;
            float thischarwidth_pre = 0f;

            int commaWidth = commaFm.stringWidth("、");
            // Characters are placed one at a time so chargap can go between them. Each x position
            // is the previous x plus the previous character's width plus the gap.
            for (int oi = 0; oi < thislinetext.length(); oi++) {
                String thischar = thislinetext.substring(oi, oi + 1);
                int thischarwidth;
                if (thischar.equals("、")) {
                    g2d.setFont(commaFont);
                    thischarwidth = commaWidth;
                } else {
                    g2d.setFont(font);
                    thischarwidth = fm.stringWidth(thischar);
                }

                if (oi > 0) {
                    textx = textx + thischarwidth_pre + chargap;
                }
                thischarwidth_pre = thischarwidth;
                // The baseline is the top offset of the line plus the ascent, so the glyphs sit
                // inside the line.
                g2d.drawString(thischar, textx, thisLinegap + thistextAscent);
            }
        }

        // This undoes the scale and translate in reverse order before the graphics are disposed.
        g2d.scale(1.0f / thiszmlabelobject.charHZoom, 1.0);
        g2d.translate(-centerstartPoint.x, -centerstartPoint.y);

        g2d.dispose();

        return textimage;
    }

    //convert text to image
    public BufferedImage drawText1(AlraRio thiszmprinter, ZMLabelobject thiszmlabelobject) {
        String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
        if (thistextdata == null || thistextdata.isEmpty()) return null;

        if (thiszmlabelobject.textusetemplate) {
            try {
                String newtextdata = "";
                String texttemplate = thiszmlabelobject.texttemplate;
                if (texttemplate.length() > 0) {

                    if (texttemplate.startsWith("0.0")) {
                        double mydecimal = Double.parseDouble(thistextdata);
                        DecimalFormat format = new DecimalFormat(texttemplate);
                        newtextdata = format.format(mydecimal);
                    } else if (texttemplate.indexOf("?") == -1 && texttemplate.indexOf("%") == -1) {
                        newtextdata = texttemplate + thistextdata;
                    } else {
                        for (int ti = 0; ti < texttemplate.length(); ti++) {
                            String singlecharintemplate = texttemplate.substring(ti, ti + 1);
                            if (singlecharintemplate.equals("?")) {
                                if (thistextdata.length() > 0) {
                                    newtextdata = newtextdata + thistextdata.substring(0, 1);
                                    if (thistextdata.length() > 1) {
                                        thistextdata = thistextdata.substring(1);
                                    } else {
                                        thistextdata = "";
                                    }
                                }
                            } else if (singlecharintemplate.equals("%")) {
                                if (thistextdata.length() > 0) {
                                    newtextdata = newtextdata + thistextdata;
                                    thistextdata = "";
                                }
                            } else {
                                newtextdata = newtextdata + singlecharintemplate;
                            }
                        }
                    }
                    thistextdata = newtextdata;
                }
            } catch (Exception e) {

            }
        }

        BufferedImage textimage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textimage.createGraphics();
        int textWidth = 0;
        int textHeight = 0;

        float chargap = thiszmlabelobject.chargap * thiszmprinter.printerdpi / 25.4f;
        float linegap = thiszmlabelobject.linegap * thiszmprinter.printerdpi / 25.4f;

        int chargapall = 0;

        // The point size is converted to dots as pt/72*dpi, rounded by adding 0.5.
        Font font = new Font(thiszmlabelobject.textfont, Font.PLAIN, (int) ((thiszmlabelobject.fontsize / 72f) * thiszmprinter.printerdpi + 0.5f));
        if (thiszmlabelobject.fontstyle == 1) {
            font = new Font(thiszmlabelobject.textfont, Font.BOLD, (int) ((thiszmlabelobject.fontsize / 72f) * thiszmprinter.printerdpi + 0.5f));
        } else if (thiszmlabelobject.fontstyle == 2) {
            font = new Font(thiszmlabelobject.textfont, Font.ITALIC, (int) ((thiszmlabelobject.fontsize / 72f) * thiszmprinter.printerdpi + 0.5f));
        } else if (thiszmlabelobject.fontstyle == 3) {
            font = new Font(thiszmlabelobject.textfont, Font.BOLD | Font.ITALIC, (int) ((thiszmlabelobject.fontsize / 72f) * thiszmprinter.printerdpi + 0.5f));
        }
        g2d.setFont(font);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        String[] textstringList;
        //处理换行
        thistextdata = thistextdata.replace("\r\n", "\n");
        if (thistextdata.indexOf("\n") != -1) {
            textstringList = thistextdata.split("\n");
        } else {
            textstringList = new String[1];
            textstringList[0] = thistextdata;
        }
        for (int ti = 0; ti < textstringList.length; ti++) {
            String thislinetext = textstringList[ti];
            if (thislinetext.length() == 0) thislinetext = " ";
            FontMetrics fm = g2d.getFontMetrics(font);
            int thistextWidth = fm.stringWidth(thislinetext);
            int thistextHeight = fm.getHeight();
            chargapall = (int) ((thislinetext.length() - 1) * chargap + 0.5f);
            textWidth = textWidth > (thistextWidth + chargapall) ? textWidth : (thistextWidth + chargapall);
            if (thiszmlabelobject.linegapindex == 0) {
                textHeight += thistextHeight;
            } else if (thiszmlabelobject.linegapindex == 1) {
                textHeight = (int) (textHeight + (thistextHeight * 1.5f));
            } else if (thiszmlabelobject.linegapindex == 2) {
                textHeight = (int) (textHeight + (thistextHeight * 2f));
            } else if (thiszmlabelobject.linegapindex == 3) {
                textHeight = (int) (textHeight + (thistextHeight + linegap));
            }
        }

        textimage = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_ARGB);
        g2d = textimage.createGraphics();
        // clearRect fills with the background color, so it must come after setBackground. A
        // transparent white background leaves the unpainted areas clear.
        if (thiszmlabelobject.blackbackground) {
            g2d.setBackground(new Color(0, 0, 0, 255));
            g2d.setColor(Color.white);
            g2d.clearRect(0, 0, textimage.getWidth(), textimage.getHeight());
        } else {
            g2d.setBackground(new Color(255, 255, 255, 0));
            g2d.setColor(Color.black);
            g2d.clearRect(0, 0, textimage.getWidth(), textimage.getHeight());
        }
        g2d.setFont(font);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float thisLinegap = 0f;//行间距
        for (int ti = 0; ti < textstringList.length; ti++) {
            String thislinetext = textstringList[ti];
            if (thislinetext.length() == 0) continue;

            FontMetrics fm = g2d.getFontMetrics(font);
            int thistextAscent = fm.getAscent();
            int thistextHeight = fm.getHeight();
            if (thiszmlabelobject.linegapindex == 0) {
                thisLinegap = thistextHeight * ti;
            } else if (thiszmlabelobject.linegapindex == 1) {
                thisLinegap = thistextHeight * 1.5f * ti;//1.5倍行距
            } else if (thiszmlabelobject.linegapindex == 2) {
                thisLinegap = thistextHeight * 2f * ti;//二倍行距
            } else if (thiszmlabelobject.linegapindex == 3) {
                thisLinegap = (thistextHeight + linegap) * ti;
            }

            // With no character gap the whole line is drawn in one call, which keeps the font's
            // own kerning.
            if (chargap == 0f) {
                g2d.drawString(thislinetext, 0, thisLinegap + thistextAscent);
            } else {
                float textx = 0;
                float thischarwidth_pre = 0f;
                for (int oi = 0; oi < thislinetext.length(); oi++) {
                    String thischar = thislinetext.substring(oi, oi + 1);
                    int thischarwidth = fm.stringWidth(thischar);
                    if (oi > 0) {
                        textx = textx + thischarwidth_pre + chargap;
                    }
                    thischarwidth_pre = thischarwidth;
                    g2d.drawString(thischar, textx, thisLinegap + thistextAscent);
                }
            }
        }
        g2d.dispose();

        return textimage;
    }


	public BufferedImage drawText_circular(AlraRio thiszmprinter, ZMLabelobject thiszmlabelobject) {
		String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
		if(thistextdata==null || thistextdata.isEmpty()) return null;
		thistextdata=thistextdata.replace("\r\n", "\n");
		thistextdata=thistextdata.replace("\n", "");
		if(thiszmlabelobject.textusetemplate==true) {
			try {
			String newtextdata="";
			String texttemplate=thiszmlabelobject.texttemplate;
			if(texttemplate.length()>0) {
				// A template starting with "0.0" is a DecimalFormat pattern. Text that is not a
				// number throws here, and the catch keeps the text as it was.
				if(texttemplate.startsWith("0.0")) {
					double mydecimal=Double.parseDouble(thistextdata);
					DecimalFormat format = new DecimalFormat(texttemplate);
					newtextdata=format.format(mydecimal);
				} else if(!texttemplate.contains("?")&&!texttemplate.contains("%")) {
					// A template with no '?' or '%' is used as a prefix.
					newtextdata=texttemplate+thistextdata;
				} else {
					String singlecharintemplate="";
					for(int ti=0;ti<texttemplate.length();ti++) {
						singlecharintemplate=texttemplate.substring(ti, ti+1);
						// Each '?' takes the next character of the data and each '%' takes all the
						// rest; other template characters are copied. Data left over when the
						// template runs out is dropped.
						if(singlecharintemplate.equals("?")) {
							if(thistextdata.length()>0) {
								newtextdata=newtextdata+thistextdata.substring(0, 1);
								if(thistextdata.length()>1) {
									thistextdata=thistextdata.substring(1);
								} else {
									thistextdata="";
								}
							}
						} else if(singlecharintemplate.equals("%")) {
							if(thistextdata.length()>0) {
								newtextdata=newtextdata+thistextdata;
								thistextdata="";
							}
						} else {
							newtextdata=newtextdata+singlecharintemplate;
						}
					}
				}
				thistextdata=newtextdata;
			}
			} catch(Exception ex) {}
		}
		float mm2pixel=thiszmprinter.printerdpi/25.4f;
		// The image is a square with the circle's diameter as its side. Example: radius 10 mm at
		// 203 dpi gives 10*2*203/25.4+0.5, which is 160 px.
		int textwidthObjectSet=(int)(thiszmlabelobject.circularradius*2*mm2pixel+0.5f);
		int textWidth = textwidthObjectSet;
		int textHeight = textwidthObjectSet;
		BufferedImage textimage =new BufferedImage(textWidth,textHeight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d =textimage.createGraphics();
		if(thiszmlabelobject.blackbackground) {
			g2d.setBackground(new Color(0, 0, 0,255));
			g2d.setColor(Color.white);
			g2d.clearRect( 0, 0, textWidth, textHeight);
		} else {
			g2d.setBackground(new Color(255, 255, 255, 0));
			g2d.setColor(thiszmlabelobject.textcolor);
			g2d.clearRect( 0, 0, textWidth, textHeight);
		}
		// Points are turned into pixels at the printer resolution. Example: 12 pt at 300 dpi gives
		// 50 px.
		Font font = new Font(thiszmlabelobject.textfont,Font.PLAIN,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		if(thiszmlabelobject.fontstyle==1){
			font = new Font(thiszmlabelobject.textfont,Font.BOLD,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		} else if(thiszmlabelobject.fontstyle==2){
			font = new Font(thiszmlabelobject.textfont,Font.ITALIC,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		} else if(thiszmlabelobject.fontstyle==3){
			font = new Font(thiszmlabelobject.textfont,Font.BOLD|Font.ITALIC,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		}
		g2d.setFont(font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm=g2d.getFontMetrics(font);
		int thistextHeight = fm.getHeight();
		int thistextAscent =fm.getAscent();
		int yAscent = thistextHeight-thistextAscent;
		Point origin = new Point((int)(textWidth+0.5)/2,(int)(textHeight+0.5)/2);
		// The baseline circle lies one line height inside the image edge, so the glyphs stay
		// within the square image.
		int radius=(int)(textWidth-thistextHeight+0.5)/2;
		
		g2d.translate( origin.x, origin.y );
		if(thiszmlabelobject.direction==1) {
		    g2d.rotate(Math.PI*3/2);
		} else if(thiszmlabelobject.direction==2) {
			g2d.rotate(Math.PI);
		} else if(thiszmlabelobject.direction==3) {
			g2d.rotate(Math.PI/2);
		} else if(thiszmlabelobject.direction==4) {
			g2d.rotate(Math.PI*(360-45)/180);
		} else if(thiszmlabelobject.direction==5) {
			g2d.rotate(Math.PI*(180+45)/180);
		} else if(thiszmlabelobject.direction==6) {
			g2d.rotate(Math.PI*3/4);
		} else if(thiszmlabelobject.direction==7) {
			g2d.rotate(Math.PI/4);
		} else {
			g2d.rotate( 0 );
		}
		// Any multiple of 360, 0 included, counts as a full circle, and the object's field is
		// overwritten with 360.
		if(thiszmlabelobject.textradian%360==0) {
			thiszmlabelobject.textradian=360;
		}
		float rotatestep;
		// A full circle spreads n characters over n equal steps, so the last one does not land on
		// the first; an arc uses n-1 steps so both ends are filled. Example: a 180 degree arc with
		// 5 characters steps 45 degrees. A single character on an arc divides by zero and gives an
		// infinite step, but only one character is drawn.
		if(thiszmlabelobject.textradian==360) {
			// An empty text after the template gives a step of infinity or NaN, and the loop then
			// draws nothing.
			rotatestep=thiszmlabelobject.textradian*1.0f/thistextdata.length();
		} else {
			rotatestep=thiszmlabelobject.textradian*1.0f/(thistextdata.length()-1);
		}
		
		double curangle=thiszmlabelobject.textstartangle*Math.PI/180;
		char c;
		double stepangle=rotatestep*Math.PI/180;
		// Apply transformations from the inside out.
		Point2D cen=new Point2D.Double( origin.x, origin.y );
		AffineTransform xform1 =
		AffineTransform.getTranslateInstance(cen.getX(), cen.getY() );
		// Essential loop, distribute the letters in a circle.
		for ( int ci=0; ci<thistextdata.length(); ci++ ) {
			// Each character starts again from the plain centre translation, so the direction
			// rotation set earlier on g2d is replaced here.
			AffineTransform cxform = new AffineTransform(xform1);
			cxform.rotate( curangle, 0, 0 );
			g2d.setTransform(cxform);
			if(thiszmlabelobject.rewindingdirection==0) {
				c=thistextdata.charAt(ci );
			} else {
				c=thistextdata.charAt(thistextdata.length()-1-ci);
			}
			double cwid=fm.charWidth(c);
			float charx = (float)(-cwid/2.0);
			// Moves the character outward to the radius and centres it on the current angle, so
			// the glyphs stand upright along the circle.
			float chary = -(radius-yAscent);
			g2d.translate( charx,chary );
			if(thiszmlabelobject.literaldirection==1) {
				// Turns the character half a turn about its own centre, so it faces the centre of
				// the circle.
				g2d.rotate(Math.PI,cwid/2.0,-yAscent);
			}
			String chstr=new String(new char[]{c});
			g2d.drawString(chstr,0,0);
			g2d.translate(-charx,-chary);
			curangle += stepangle;
		}
		return textimage;
	}
	public void SetLabelObjectScale(AlraRio thiszmprinter,int oldprinterDpi,List<ZMLabelobject> labelobjectlist) {
		if(oldprinterDpi!=thiszmprinter.printerdpi) {
			// A zero old dpi becomes the new dpi, so the factor is 1 and nothing is rescaled.
			if(oldprinterDpi==0) {
				oldprinterDpi=thiszmprinter.printerdpi;
			}
			for(int i=0;i<labelobjectlist.size();i++) {
				if(labelobjectlist.get(i).ObjectName.startsWith("barcode")) {
					// The barcode scale is rounded to the nearest integer. Example: scale 2 going
					// from 203 to 300 dpi gives 3.
					labelobjectlist.get(i).barcodescale=(int)(1.0F*labelobjectlist.get(i).barcodescale*thiszmprinter.printerdpi/oldprinterDpi+0.5F);
				} else if(labelobjectlist.get(i).ObjectName.startsWith("text")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("line")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("rectangle")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("image")) {
					// The image scales multiply before they divide, and they are not rounded.
					labelobjectlist.get(i).scale=labelobjectlist.get(i).scale*thiszmprinter.printerdpi/oldprinterDpi;
					labelobjectlist.get(i).hscale=labelobjectlist.get(i).hscale*thiszmprinter.printerdpi/oldprinterDpi;
					labelobjectlist.get(i).vscale=labelobjectlist.get(i).vscale*thiszmprinter.printerdpi/oldprinterDpi;
				}
			}
		}
	}
	@Deprecated
	public void setVarValue(List<ZMLabelobject> thisLabelObjectList,String varName,String varValue) {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				if(thisVariable.sharename.equals(varName)) {
					thisVariable.data=varValue;
					thisLabelObject.Variables.set(vi,thisVariable);
				}
			}
		}
	}
	public void setVarValue(List<ZMLabelobject> labelObjects, Map<String, String> varValues) {
		// Changes each variable in place and puts them in a new list. Names missing from the map
		// keep their old data.
		labelObjects.forEach(labelObject -> labelObject.Variables = labelObject.Variables.stream()
				.peek(variable -> variable.data = varValues.getOrDefault(variable.sharename, variable.data))
				.collect(Collectors.toList()));
	}
	/**
	 * 刷新日期数据
	 */
	public void UpdateDate(List<ZMLabelobject> thisLabelObjectList) {
		try {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				// Only type 2 variables are dated. All of them take their time from the moment the
				// loop reaches them, so a run that crosses a second boundary can mix two times.
				if(thisVariable.type==2) {
				    Calendar thistime = Calendar.getInstance();
					if(thisVariable.datetimetype==0) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+"年"+String.format("%02d", thistime.get(Calendar.MONTH)+1)+"月"+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH))+"日";
					} else if(thisVariable.datetimetype==1) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+String.format("%02d", thistime.get(Calendar.MONTH)+1)+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==2) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(2, 4)+String.format("%02d", thistime.get(Calendar.MONTH)+1)+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==3) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+"-"+String.format("%02d", thistime.get(Calendar.MONTH)+1)+"-"+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==4) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR));
					} else if(thisVariable.datetimetype==5) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(2, 4);
					} else if(thisVariable.datetimetype==6) {
						// Last digit of the year only.
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(3, 4);
					} else if(thisVariable.datetimetype==7) {
						thisVariable.data=String.format("%02d", thistime.get(Calendar.MONTH)+1);
					} else if(thisVariable.datetimetype==8) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.MONTH)+1);
					} else if(thisVariable.datetimetype==9) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==10) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==11) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",thistime.get(Calendar.MINUTE))+":"+String.format("%02d",thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==12) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.HOUR_OF_DAY));
					} else if(thisVariable.datetimetype==13) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.HOUR_OF_DAY));
					} else if(thisVariable.datetimetype==14) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.MINUTE));
					} else if(thisVariable.datetimetype==15) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.MINUTE));
					} else if(thisVariable.datetimetype==16) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==17) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==18) {
						// The week number follows the default locale's Calendar rules.
						thisVariable.data=String.format("%02d",thistime.get(Calendar.WEEK_OF_YEAR));
					} else if(thisVariable.datetimetype==19) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.WEEK_OF_YEAR));
					}
				}
				thisLabelObject.Variables.set(vi,thisVariable);
			}
		}
		} catch(Exception e) {
			System.out.println("UpdateDate error:"+e.getMessage());
		}
	}
	/**
	 * 刷新流水号数据
	 */
	public void UpdateSequenceNumber(List<ZMLabelobject> thisLabelObjectList) {
		try {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				if(thisVariable.type==1) {
					if(thisVariable.serialtype==0) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						// Matches the last run of digits, the one followed only by non-digits, so
						// "AB12C0034X" yields the serial "0034" between "AB12C" and "X".
						Pattern pattern = Pattern.compile("[0-9]+(?=[^0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						// prefix = data with its last digit run removed; that run is the serial part
						String prestring = matcher.replaceAll("");
						// The serial is the matched run itself; the new run goes back where it
						// stood, between the characters before and after it.
						String serialnumstring=matcher.reset().find()?matcher.group():"";
						if(serialnumstring.length()>0) {
							// Only the last 17 digits are parsed as a long, which keeps the value
							// below Long.MAX_VALUE; a carry out of those 17 digits grows the
							// number instead of reaching the higher digits.
							if(serialnumstring.length()>17) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-17);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-17, serialnumstring.length());
								long newserialnum=Long.parseLong(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=String.valueOf(newserialnum);
								// Pads with zeros back to the old width, so "0099" + 1 gives
								// "0100". A longer result is kept as is, so "99" + 1 gives "100".
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+serialnumstring_1+newnumstring+prestring.substring(matcher.start());
							} else {
								long newserialnum=Long.parseLong(serialnumstring)+thisVariable.serialstep;
								String newnumstring=String.valueOf(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+newnumstring+prestring.substring(matcher.start());
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==1) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Za-z]+(?=[^A-Za-z]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=matcher.reset().find()?matcher.group():"";
						if(serialnumstring.length()>0) {
							// The letter serial is cut to its last 6 characters and the
							// alphanumeric serial to its last 6 as well; the higher characters
							// pass through unchanged.
							if(serialnumstring.length()>6) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-6);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-6, serialnumstring.length());
								long newserialnum=FromNumberSystem26(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem26(newserialnum);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										// Pads with the character '0', even though this serial is
										// made of letters.
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+serialnumstring_1+newnumstring+prestring.substring(matcher.start());
							} else {
								long newserialnum=FromNumberSystem26(serialnumstring)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem26(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+newnumstring+prestring.substring(matcher.start());
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==2) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Za-z0-9]+(?=[^A-Za-z0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=matcher.reset().find()?matcher.group():"";
						if(serialnumstring.length()>0) {
							if(serialnumstring.length()>6) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-6);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-6, serialnumstring.length());
								long newserialnum=FromNumberSystem36(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem36(newserialnum);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+serialnumstring_1+newnumstring+prestring.substring(matcher.start());
							} else {
								long newserialnum=FromNumberSystem36(serialnumstring)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem36(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+newnumstring+prestring.substring(matcher.start());
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==3) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Fa-f0-9]+(?=[^A-Fa-f0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=matcher.reset().find()?matcher.group():"";
						if(serialnumstring.length()>0) {
							// The last 10 hex digits fit in a long; the serial is upper-cased
							// after padding, so "00ff" + 1 gives "0100" and "0a" + 1 gives "0B",
							// and the text around it stays as it was.
							if(serialnumstring.length()>10) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-10);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-10, serialnumstring.length());
								long newserialnum=Long.parseLong(serialnumstring_2,16)+thisVariable.serialstep;
								String newnumstring=Long.toString(newserialnum, 16);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+(serialnumstring_1+newnumstring).toUpperCase()+prestring.substring(matcher.start());
							} else {
								long newserialnum=Long.parseLong(serialnumstring,16)+thisVariable.serialstep;
								String newnumstring=Long.toString(newserialnum, 16);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring.substring(0,matcher.start())+newnumstring.toUpperCase()+prestring.substring(matcher.start());
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==4) {
						System.out.println("暂不支持自定义序列号");
						// Skips the write-back below, so the variable stays unchanged.
						continue;
					}
					// Runs for every serial type, including types with no branch here, whose data
					// are written back unchanged.
					thisLabelObject.Variables.set(vi,thisVariable);
				}
			}
		}
	} catch(Exception ex) {
		System.out.println("UpdateSequenceNumber error:"+ex.getMessage());
	}
	}
	
	private String ToNumberSystem26(long n) {
		String b = "";
		long m = 0;
		while (n > 0) {
			m = n % 26;
			if (m == 0)
				m = 26;
			b = (char) (m + 64) + b;
			n = (n - m) / 26;
		}
		return b;
	}

	private long FromNumberSystem26(String n) {
		if (n == null || n.isEmpty())
			return 0;
		long b = 0;
		int k = 1;
		for (int i = n.length() - 1; i >= 0; --i) {
			char curChar = n.charAt(i);
			// 小写字母转为大写
			if (curChar >= 'a' && curChar <= 'z')
				curChar = (char) (curChar - 32);
			if (curChar < 'A' || curChar > 'Z')
				return 0;
			b += ((long) curChar - 64) * k;
			k = k * 26;
		}
		return b;
	}

	private String ToNumberSystem36(long n) {
		boolean gt0 = true;
		if (n == 0) {
			return "0";
		}
		if (n < 0) {
			n = -n;
			gt0 = false;
		}
		StringBuilder sb = new StringBuilder();
		String t = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		while (n > 0) {
			sb.append(t.charAt((int) (n % 36)));
			n /= 36;
		}
		t = sb.toString();
		n = t.length();
		sb = new StringBuilder();
		if (!gt0) {
			sb.append("-");
		}
		while (--n >= 0) {
			sb.append(t.charAt((int) n));
		}

		return sb.toString();
	}

	private int CharToInt(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		else if (c >= 'a' && c <= 'z')
			return c - 'a' + 10;
		else if (c >= 'A' && c <= 'Z')
			return c - 'A' + 10;
		else
			return 0;
	}

	private long FromNumberSystem36(String from) {
		char[] orichars = from.toCharArray();
		char[] chars = new char[orichars.length];
		for (int i = 0; i < orichars.length; i++) {
			chars[i] = orichars[orichars.length - i - 1];
		}

		long fb = 1;
		long value = 0;
		for (char aa : chars) {
			value += CharToInt(aa) * fb;
			fb = fb * 36;
		}
		return value;
	}

	/**
	 * 按指定角度旋转图片，旋转后图片的大小会扩大以容纳整个旋转后的图像，背景透明。
	 */
	public BufferedImage rotateImage(final BufferedImage src, final int angle) {
		final int src_width = src.getWidth(null);
		final int src_height = src.getHeight(null);
		final Rectangle rect_des = CalcRotatedSize(new Rectangle(new Dimension(src_width, src_height)), angle);
		BufferedImage res = null;

		res = new BufferedImage(rect_des.width, rect_des.height, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g2 = res.createGraphics();
		g2.setBackground(new Color(255, 255, 255, 0));
		g2.setColor(Color.black);
		g2.clearRect(0, 0, rect_des.width, rect_des.height);
		
		g2.translate((rect_des.width - src_width) / 2, (rect_des.height - src_height) / 2);
		g2.rotate(Math.toRadians(angle), src_width / 2, src_height / 2);

		g2.drawImage(src, null, null);
		g2.dispose();
		return res;
	}

	private Rectangle CalcRotatedSize(Rectangle src, int angle) {
		// 90度的奇数倍时交换宽高，余下的角度再计算扩大的尺寸。
		if (angle >= 90) {
			if (angle / 90 % 2 == 1) {
				int temp = src.height;
				src.height = src.width;
				src.width = temp;
			}
			angle = angle % 90;
		}

		double r = Math.sqrt(src.height * src.height + src.width * src.width) / 2;
		double len = 2 * Math.sin(Math.toRadians(angle) / 2) * r;
		double angle_alpha = (Math.PI - Math.toRadians(angle)) / 2;
		double angle_delta_width = Math.atan((double) src.height / src.width);
		double angle_delta_height = Math.atan((double) src.width / src.height);

		int len_delta_width = (int) (len * Math.cos(Math.PI - angle_alpha - angle_delta_width));
		int len_delta_height = (int) (len * Math.cos(Math.PI - angle_alpha - angle_delta_height));
		int des_width = src.width + len_delta_width * 2;
		int des_height = src.height + len_delta_height * 2;
		return new Rectangle(new Dimension(des_width, des_height));

	}

	public String PrintLabelCommandbyNet(AlraRio thiszmprinter, byte[] labeldata) {
		return PrintLabelCommandbyNet(thiszmprinter, labeldata, null, 0);
	}

	public String PrintLabelCommandbyNet(AlraRio thiszmprinter, byte[] labeldata, String localIP, int localPort) {
		System.out.println("Print a tag by network printer(" + thiszmprinter.printernetip + ":9100). 通过网络打印机打印标签。");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			ServerSocket serverSocket = null;

			if (thiszmprinter.printerinterface == PrinterStyle.RFID_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GJB_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GBGM_NET) {
				String localnetIP = getlocalIpAddress(thiszmprinter.printernetip);
				if (localIP != null && !localIP.isEmpty()) {
					localnetIP = localIP;
				}
				int min = 13000;
				int max = 31000;
				int localnetPort = (int) (Math.random() * (max - min + 1)) + min; // [min,max]

				for (int i = 0; i < 500; i++) {

					if (localPort > 0) {
						// 使用指定端口，只尝试1次
						localnetPort = localPort;
					} else if (i > 0) {
						// 端口号递增500次重试。
						localnetPort = localnetPort + 1;
					}
					System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
					try {
						serverSocket = new ServerSocket(localnetPort);
						serverSocket.setSoTimeout(20000);// 毫秒
						break;
					} catch (Exception ex1) {
						System.out.println("new ServerSocket error: " + ex1.getMessage());
						if (localPort > 0)
							break;
						continue;
					}
				}

				if (serverSocket == null) {
					System.out.println(
							"Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。");
					return "Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。";
				}
				String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";
				byte[] NBcommandbytes = NBcommandstring.getBytes("utf-8");
				// 把本机监听的地址和端口发送到打印机，打印机将确认数据发回该地址。
				SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, NBcommandbytes);
			}
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, labeldata);// 发送标签数据到打印机。
			if (thiszmprinter.printerinterface == PrinterStyle.RFID_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GJB_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GBGM_NET) {
				try (Socket receiveSocket = serverSocket.accept()) {

					receiveSocket.setSoTimeout(20000);// 毫秒
					InputStream inputStream = receiveSocket.getInputStream();

					// 读取数据存入byte数组
					byte[] buffer = new byte[512];
					int recvMsgSize = inputStream.read(buffer);
					String returnmessage = "";
					if (recvMsgSize != -1) {
						byte[] buffer2 = new byte[recvMsgSize];
						System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
						returnmessage = new String(buffer2, "utf-8").replace("\r", "").replace("\n", "");// 读取到的数据，去掉结尾的回车换行
					}

					receiveSocket.shutdownInput();
					inputStream.close();
					receiveSocket.close();
					System.out.println("Confirmation data from printer is:" + returnmessage
							+ ". 打印机返回的确认数据为：" + returnmessage);
					if (!returnmessage.equals("PN")) {// 打印失败。
						System.out.println("Print failed(" + thiszmprinter.printernetip + ":9100). 打印失败。");
						return "Print failed. 打印失败。";
					} else {
						System.out.println("Print success(" + thiszmprinter.printernetip + ":9100). 打印成功。");
						return "Print success. 打印成功。";
					}

				} catch (Exception ex2) {
					System.out.println("Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage());
					return "Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage();
				} finally {
					serverSocket.close();
				}
			}

		} catch (Exception ex) {
			System.out.println(df.format(new Date()) + " PrintLabelCommandbyNet error: " + ex.getMessage() + "(IP:"
					+ thiszmprinter.printernetip + ")");
		}
		System.out.println("Print finish(" + thiszmprinter.printernetip + ":9100). 打印完成。");
		return "Print finish(" + thiszmprinter.printernetip + ":9100). 打印完成。";

	}

	private String GetPrinterDatabyNet(AlraRio thiszmprinter, String commandstring) {
		if (commandstring == null || commandstring.isEmpty())
			return null;
		String dataReceived = "";

		try {
			ServerSocket serverSocket = null;
			// 获取本机IP
			String localnetIP = getlocalIpAddress(thiszmprinter.printernetip);
			int min = 13000;
			int max = 31000;
			int localnetPort = (int) (Math.random() * (max - min + 1)) + min; // [min,max]
			for (int i = 0; i < 500; i++) {

				// 创建一个监听服务接收打印机返回的数据，失败时换端口重试，500次都不成功则返回错误信息。
				if (i > 0) localnetPort = localnetPort + 1; // 500次重试
				try {
					serverSocket = new ServerSocket(localnetPort);
					serverSocket.setSoTimeout(20000);// 毫秒
					break;
				} catch (Exception ex1) {
					continue;
				}
			}
			if (serverSocket == null) {
				return "Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。";
			}
			String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";
			byte[] NBcommandbytes = NBcommandstring.getBytes("utf-8");
			// 把本机监听的地址和端口发送到打印机，打印机将数据发回该地址。
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, NBcommandbytes);
			Socket receiveSocket = null;
			try {
				byte[] commandbytes = commandstring.getBytes("GB2312");

				// 发送查询命令到打印机，由监听服务得到返回的数据。
				SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, commandbytes);

				receiveSocket = serverSocket.accept();
				receiveSocket.setSoTimeout(20000);// 毫秒
				InputStream inputStream = receiveSocket.getInputStream();
				byte[] buffer = new byte[10240];
				int recvMsgSize = inputStream.read(buffer);
				if (recvMsgSize != -1) {
					byte[] buffer2 = new byte[recvMsgSize];
					System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
					dataReceived = new String(buffer2, "utf-8");// 读取到的数据
					dataReceived = dataReceived.replace("\u0002", "").replace("\u0003", "").replace("\r", "").replace("\n", "");
				}
				receiveSocket.shutdownInput();
				inputStream.close();
				receiveSocket.close();

			} catch (Exception ex2) {
				return "Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage();
			} finally {
				if (receiveSocket != null) receiveSocket.close();
				serverSocket.close();
			}

		} catch (Exception ex) {
			dataReceived = "GetPrinterDatabyNet error: " + ex.getMessage() + "(IP:" + thiszmprinter.printernetip + ")";
		}
		return dataReceived;
	}

	public void PrintBlankLabelbyNet(AlraRio thiszmprinter, ZMLabel thiszmlabel) {
		System.out.println("Feed out a tag by network printer(" + thiszmprinter.printernetip + ":9100). 通过网络打印机打印一张空白页面。");
		try {

			float PageWidth = thiszmlabel.pageleftedges + thiszmlabel.pagerightedges
					+ thiszmlabel.labelwidth * thiszmlabel.labelcolumnnum
					+ thiszmlabel.labelcolumngap * (thiszmlabel.labelcolumnnum - 1);
			float PageHeight = thiszmlabel.labelheight * thiszmlabel.labelrownum
					+ thiszmlabel.labelrowgap * (thiszmlabel.labelrownum - 1);

			// 标签之间是否有缝隙。
			boolean labelhavegap = thiszmprinter.labelhavegap;

			// 毫米转换成点数。
			int PageWidthdots = (int) (PageWidth * thiszmprinter.printerdpi / 25.4F + 0.5F);
			int PageHeightdots = (int) (PageHeight * thiszmprinter.printerdpi / 25.4F + 0.5F);

			String printcommandstring = "I8,1,001" + "\r\n" + "S" + thiszmprinter.printSpeed + "\r\n" + "H"
					+ thiszmprinter.printDarkness + "\r\n" + "q" + PageWidthdots + "\r\n" + "Q" + PageHeightdots + ","
					+ (labelhavegap ? "16" : "0") + "\r\n" + "W1,1\r\n";
			byte[] PrintCommandbyte = printcommandstring.getBytes("utf-8");
			// 发送打印命令数据到打印机。
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, PrintCommandbyte);

		} catch (Exception ex) {
			System.out.println(
					"PrintBlankLabelbyNet error: " + ex.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
		}
	}

	private void SendToPrinterbyNet(String printernetip, int printernetport, byte[] labeldata) {
		OutputStream output = null;
		Socket socket = null;
		try {
			// 创建默认的套接字连接
			socket = new Socket();
			socket.connect(new InetSocketAddress(printernetip, printernetport), 10000);// 10秒
			socket.setSoTimeout(20000);// 毫秒
			if (socket.isConnected()) {
				output = socket.getOutputStream();
				output.write(labeldata);
				output.flush();
				socket.shutdownOutput();
				output.close();
				socket.close();

			}
		} catch (IOException e) {
			// 出错时关闭输出流和套接字
			if (null != output) {
				try {
					output.close();
				} catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			}
			if (null != socket) {
				try {
					socket.close();
				} catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			}
			System.out.println("SendToPrinterbyNet error:" + e.getMessage() + "(IP:" + printernetip + ")");
			return;
		}
	}

	public void PrintbyDriver(AlraRio thiszmprinter, ZMLabel thiszmlabel, List<ZMLabelobject> labelobjectlist) {
		DriverPrintUtility mydriverprint = new DriverPrintUtility();
		mydriverprint.thiszmprinter = thiszmprinter;
		mydriverprint.thiszmlabel = thiszmlabel;
		mydriverprint.labelobjectlist = labelobjectlist;
		mydriverprint.PrintLabel();
	}

	public void SendToPrinterbyDriver(byte[] data, String printerName) {
		// 创建打印请求属性集
		HashPrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
		// 设置打印格式，因为未确定类型，所以选择autosense
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
		// 定位打印服务，"Default"为默认打印机
		PrintService ps = null;
		if (printerName.equals("Default")) {
			ps = PrintServiceLookup.lookupDefaultPrintService();
		} else {
			ps = getPrintService(printerName);
		}
		if (ps == null) {
			System.out.println(printerName + " 打印机不存在. ");
			return;
		}
		try {
			// 创建打印作业
			DocPrintJob job = ps.createPrintJob();
			// 设置打印内容
			InputStream is = new ByteArrayInputStream(data);
			// 设置打印属性
			DocAttributeSet das = new HashDocAttributeSet();
			Doc doc = new SimpleDoc(is, flavor, das);
			job.print(doc, pras);
		} catch (Exception e) {
			System.out.println("print error: " + e.getMessage());
		}

	}

	private PrintService getPrintService(String printerName) {
		if (printerName == null) {
			return null;
		}
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printService : printServices) {
			if (printerName.equals(printService.getName())) {
				return printService;
			}
		}
		return null;
	}

	@Deprecated
	public void WaitPrintProcess(AlraRio thiszmprinter, ZMLabel thiszmlabel) {
		try {
			int printDelay = 100;// 100 milliseconds
			if (thiszmlabel.labelheight > 0 && thiszmprinter.printSpeed > 0) {
				printDelay = (int) (thiszmlabel.labelheight * 1000F / (thiszmprinter.printSpeed * 25.4F) + 500F + 0.5F);
			}
			Thread.sleep(printDelay);
		} catch (Exception ex) {

		}
	}

	@Deprecated
	public void WaitPrintProcess(AlraRio thiszmprinter, ZMLabel thiszmlabel, int milliseconds) {
		try {
			int printDelay = 100;// 100 milliseconds
			if (thiszmlabel.labelheight > 0 && thiszmprinter.printSpeed > 0) {
				printDelay = (int) ((thiszmlabel.labelheight + thiszmlabel.labelrowgap) * 1000F
						/ (thiszmprinter.printSpeed * 25.4F) + milliseconds + 0.5F);
			}
			Thread.sleep(printDelay);
		} catch (Exception ex) {

		}
	}

	// 通过网络读取打印机的UHF电子标签内容
	@Deprecated
	public String ReadFromPrinterUHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly) {
		return ReadFromPrinterUHFbyNet(thiszmprinter, area, ReadOnly, null, 0);
	}


    /// <summary>
    /// 读取超高频标签数据
    /// Read UHF tag's data
    /// </summary>
    /// <param name="thiszmprinter">打印机对象</param>
    /// <param name="area">标签内存区域</param>
    /// <param name="ReadOnly">true:只读，false:读写</param>
    /// <param name="localIP">本机IP地址</param>
    /// <param name="localPort">本地端口</param>
    /// <returns></returns>
    @Deprecated
    public String  ReadFromPrinterUHFbyNet(AlraRio thiszmprinter,int area,boolean ReadOnly,String localIP,int localPort ) {
        // Stays empty when no listener can be bound, the printer never connects back, or the read
        // fails, so callers can't tell a failure from an empty tag.
        String tagData = "";
        System.out.println("Read UHF tag’s data by network printer("+ thiszmprinter.printernetip+
                ":9100). 通过网络读取RFID超高频标签的数据。");
        try {
            ServerSocket serverSocket = null;
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            int min = 13000;
            int max = 31000;
            // Random start port in 13000..31000, so two readers running at once are unlikely to
            // pick the same one.
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // With no fixed port, up to 500 bind attempts are made on consecutive ports: from a
            // start of 20000 the ports tried are 20000, 20001, 20002 and so on.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else if (i > 0) {
                    localnetPort = localnetPort + 1;
                }
                System.out.println( "Create ServerSocket("+localnetIP+":"+localnetPort+"). 创建一个监听服务接收打印机返回的数据。" );
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    // Limits accept() to 20 seconds. On timeout an exception is caught below and
                    // the result stays "".
                    serverSocket.setSoTimeout(20000);
                    break;
                }
                catch  ( Exception e) {
                    System.out.println( "new ServerSocket error: " + e.getMessage());
                    // A caller-supplied port gets one attempt only. If it can't be bound,
                    // serverSocket stays null and the method returns early.
                    if (localPort > 0) break;
                }
            }
            if ( serverSocket == null){
                System.out.println( "Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。" );
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            //RFID 发送数据给指定IP的端口，IP,端口号和对应的IP程序对应
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( StandardCharsets.UTF_8);
            //转数据头
            String Readcommandstring = "RD"+area+",2,0,3\r\n";
            if ( ReadOnly == true ) {
                //只读标签数据
                Readcommandstring = "RD"+area+",2,0,2\r\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( StandardCharsets.UTF_8);

            // Order matters: NB goes first so the read result is delivered to this listener.
            SendToPrinterbyNet(thiszmprinter.printernetip ,thiszmprinter.printernetport, NBcommandbytes );
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes );
            // The printer opens a new connection to us. Only the first connection is accepted.
            try (Socket receiveSocket = serverSocket.accept()) {
                receiveSocket.setSoTimeout( 20000  );
                InputStream inputStream = receiveSocket.getInputStream();
                byte[] buffer = new byte[512];
                // Only one read of at most 512 bytes is done. A reply split over several TCP
                // segments is cut off after the first one.
                int recvMsgSize = inputStream.read( buffer  );
                if ( recvMsgSize != -1 ) {
                    byte[] buffer2 = new byte[recvMsgSize];
                    System.arraycopy( buffer, 0, buffer2, 0, recvMsgSize  );
                    tagData = new String(buffer2, "utf-8"); //ReceiveData
                }
                receiveSocket.shutdownInput();
                inputStream.close();
                receiveSocket.close();
            }
            catch  ( Exception e){
                System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
            }
            serverSocket.close();
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterUHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");
        return tagData;
    }

    ///  <summary>
    ///  读取超高频标签数据<br />
    ///  Read UHF tag's data by Network (GJB)
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <returns></returns>
    @Deprecated
    public String ReadFromPrinterGJBFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly) {
        return ReadFromPrinterGJBFbyNet( thiszmprinter, area, ReadOnly, null, 0);
    }

    ///  <summary>
    ///  读取超高频标签数据<br />
    ///  Read UHF tag's data by Network (GJB)
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <param name="localIP">本机IP地址</param>
    ///  <param name="localPort">本地端口</param>
    ///  <returns></returns>
    public String ReadFromPrinterGJBFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly, String localIP, int localPort) {
        String tagData = "";

        System.out.println("Read UHF tag’s data by network printer("+ thiszmprinter.printernetip+
                ":9100). 通过网络读取RFID超高频GJB标签的数据。");

        try {
            ServerSocket serverSocket = null;

            // Picks the local IPv4 address on the printer's /24 subnet. A non-empty localIP
            // overrides it.
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            //获取一个随机端口
            int min = 13000;
            int max = 31000;
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // Same bind loop as the UHF read: consecutive ports from the start, and a fixed
            // localPort gets a single try.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else if (i > 0) {
                    localnetPort = localnetPort + 1;
                }
                System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    serverSocket.setSoTimeout(20000);
                    break;
                } catch (Exception e) {
                    System.out.println("new ServerSocket error: " + e.getMessage());
                    if (localPort > 0) break;
                }
            }
            if (serverSocket == null) {
                System.out.println("Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。");
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            //RFID 发送数据给指定IP的端口，IP,端口号和对应的IP程序对应
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( "utf-8");
            //转数据头
            String Readcommandstring = "RD"+area+",2,0,3,\"00000000\",0,0,0\r\n";
            if ( ReadOnly == true ) {
                //只读标签数据
                Readcommandstring = "RD"+area+",2,0,2,\"00000000\",0,0,0\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( "utf-8");

            System.out.println("Send NB command:" + NBcommandstring);
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, NBcommandbytes);
            System.out.println("Send Read command:"+Readcommandstring);
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes);

            // Always true here, since a null listener already returned above.
            if ( serverSocket != null ) {
                System.out.println("Receive...");
                try (Socket receiveSocket = serverSocket.accept()) {
                    receiveSocket.setSoTimeout( 20000  );
                    InputStream inputStream = receiveSocket.getInputStream();
                    byte[] buffer = new byte[512];
                    int recvMsgSize = inputStream.read( buffer  );
                    if ( recvMsgSize != -1 ) {
                        byte[] buffer2 = new byte[recvMsgSize];
                        System.arraycopy( buffer, 0, buffer2, 0, recvMsgSize  );
                        //ReceiveData
                        tagData = new String(buffer2, "utf-8");
                        System.out.println("Received.");
                    }
                    receiveSocket.shutdownInput();
                    inputStream.close();
                    receiveSocket.close();
                }
                catch  ( Exception e){
                    System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
                }
                serverSocket.close();
                System.out.println("Close ServerSocket. 关闭监听服务");
            }
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterUHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");

        return tagData;
    }

    ///  <summary>
    ///  读高频标签的数据，返回数据按实际获取为准<br />
    ///  Read HF tag's data by Network
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <returns>返回数据按实际获取为准</returns>
    @Deprecated
    public String ReadFromPrinterHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly ) {
        return this.ReadFromPrinterHFbyNet(thiszmprinter, area, ReadOnly, null, 0);
    }

    ///  <summary>
    ///  读高频标签的数据，返回数据按实际获取为准<br />
    ///  Read HF tag's data by Network
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <param name="localIP">本机IP地址</param>
    ///  <param name="localPort">本地端口</param>
    ///  <returns>返回数据按实际获取为准</returns>
    @Deprecated
    public String ReadFromPrinterHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly, String localIP, int localPort) {
        String tagData = "";
        System.out.println("Read HF tag’s data by network printer(" + thiszmprinter.printernetip +
                ":9100). 通过网络读取RFID高频标签的数据。");

        try {
            ServerSocket serverSocket = null;
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            //获取一个随机端口
            int min = 13000;
            int max = 31000;
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // Same bind loop as the UHF read.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else if (i > 0) {
                    localnetPort = localnetPort + 1;
                }
                System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    serverSocket.setSoTimeout(20000);
                    break;
                } catch (Exception e) {
                    System.out.println("new ServerSocket error: " + e.getMessage());
                    if (localPort > 0) break;
                }
            }
            if (serverSocket == null) {
                System.out.println("Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。");
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( StandardCharsets.UTF_8);
            // HI is the HF read command. The fourth field is 3 for read-write and 2 for read-only,
            // and the last field changes with it.
            String Readcommandstring = "HI"+area+",2,0,3,0,1\r\n";
            if ( ReadOnly == true ) {
                Readcommandstring = "HI"+area+",2,0,2,0,0\r\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( StandardCharsets.UTF_8);

            SendToPrinterbyNet(thiszmprinter.printernetip ,thiszmprinter.printernetport, NBcommandbytes  );
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes );
            try (Socket receiveSocket = serverSocket.accept()) {
                receiveSocket.setSoTimeout( 20000  );
                InputStream inputStream = receiveSocket.getInputStream();
                byte[] buffer = new byte[512];
                // Returns null if the printer closes without sending. tagData is then "", as
                // in the other reads, and the second read is skipped.
                tagData = readStream(inputStream, buffer);//第 1 段数据
                if ( tagData == null ) {
                    tagData = "";
                } else {
                    // The HF reply may come in two packets. After 200 ms, anything already
                    // buffered is read once more. Data that arrives later is lost.
                    Thread.sleep(200);//等待 200 毫秒，接收可能会分包的第 2 段数据
                    int a = inputStream.available();
                    if (a > 0) tagData=tagData + readStream(inputStream,  buffer);
                }
                receiveSocket.shutdownInput();
                inputStream.close();
                receiveSocket.close();
            }
            catch  ( Exception e){
                System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
            }
            serverSocket.close();
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");
        return tagData;
    }

    ///  <summary>
    ///  读取打印机返回数据<br />
    ///  Get data from printer by Network (HF tag)
    ///  </summary>
    ///  <param name="inputStream">InputStream</param>
    ///  <param name="buffer">byte[]</param>
    ///  <returns>data returned by the printer, or null at end of stream</returns>
    @Deprecated
    private String readStream(InputStream inputStream, byte[] buffer) throws IOException {
        // Blocks until data arrives, the stream ends, or the socket timeout runs out.
        int recvMsgSize = inputStream.read(buffer);
        if ( recvMsgSize != -1 ) {
            byte[] buffer2 = new byte[recvMsgSize];
            System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
            return new String(buffer2, StandardCharsets.UTF_8); //ReceiveData
        }
        return null;
    }

    ///  <summary>
    ///  Convert String to HexString (GB2312)
    ///  </summary>
    ///  <param name="s">Chinese char string</param>
    ///  <returns>Hex string</returns>
    private String StringToHexString(String s) {
        try  {
            // Each GB2312 byte becomes two uppercase hex digits with no separator.
            byte[] b = s.getBytes( "GB2312");
            char[] Digit = new char[]  { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            StringBuilder result = new StringBuilder();
            for ( byte value : b) {
                char[] tempArr = new char[2];
                // The unsigned shift and the mask give 0..15 even for negative bytes. For example,
                // byte -1 gives "FF".
                tempArr[0] = Digit[(value >>> 4) & 0xF];
                tempArr[1] = Digit[value & 0xF];
                result.append(new String(tempArr));
            }
            return result.toString();
        }
        catch  ( Exception e) {
            // On failure the exception message is returned in place of hex, so callers get a
            // non-hex string.
            return e.getMessage();
        }
    }

    ///  <summary>
    ///  Convert String to HexString
    ///  </summary>
    ///  <param name="s">Chinese char string</param>
    ///  <returns>Hex string</returns>
    private String ChineseToHexString(String s) {
        try {
            // Pads an odd character count with one space, so "abc" is encoded as "abc ".
            if ( s.length() % 2 != 0 ) s = s + " "  ;   //如果是单数，在尾部补上一个字符
            byte[] bytes = s.getBytes( "GB2312");  //从字符串中得到一个byte[]
            StringBuilder str = new StringBuilder( );
            for ( int i = 0; i < bytes.length; i++) {
                // %X on a Byte prints a negative value as its unsigned form (two digits), but
                // values below 16 print as one digit with no leading zero. For example, a space
                // gives "20".
                str.append( String.format( "%X", bytes[i] ) );
                if ( i != bytes.length - 1 ) str.append( "," );
            }
            // Output is lowercase and comma separated, e.g. "61,62".
            return str.toString().toLowerCase();
        }
        catch  ( UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static final String[] hexArray = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

    public String intToHexString2(int n) {//int转两位Hex
        int d1, d2;

        // Expects -128..255, so a signed byte maps to its unsigned value: -1 becomes 255, giving
        // "FF". Values outside that range index past hexArray.
        if (n < 0) n += 256;
        d1 = n / 16;
        d2 = n % 16;

        return hexArray[d1] + hexArray[d2];
    }

    public String intToHexString4(int n) {//int转四位Hex
        int d1, d2, d3, d4;

        // Expects -32768..65535. For example, -1 gives "FFFF" and 4660 gives "1234".
        if (n < 0) n += 65536;
        d1 = n / 4096;
        d2 = n / 256 % 16;
        d3 = n / 16 % 16;
        d4 = n % 16;

        return hexArray[d1] + hexArray[d2] + hexArray[d3] + hexArray[d4];
    }

    private String Str2Hex(String s, String encoding) {
        StringBuilder result = new StringBuilder();
        // An unknown encoding is swallowed, and "" is returned.
        try {
            byte[] arrByte =  s.getBytes( encoding );
            for ( byte b : arrByte ) {
                result.append( this.intToHexString2( b ) );
            }
        }
        catch  ( Exception e) {
        }
        return result.toString();
    }

    ///  <summary>
    ///  Get Image Data for Printer, Bitmap Data, only Monochrome
    ///  </summary>
    ///  <param name="thisImage">Image</param>
    ///  <returns>map with imagebytes, imageheight and imagedata</returns>
    private static Map GetGWDataFromBitmap(BufferedImage thisImage) {
        Map map = new HashMap();
        int imagebytes = 0;
        int imageheight = 0;
        imageheight = thisImage.getHeight();
        // Bytes per row are rounded up. A width of 10 gives 2 bytes, and the last byte carries 2
        // pixels plus 6 padding bits.
        imagebytes = thisImage.getWidth() / 8;
        int imagewidthmod = thisImage.getWidth() % 8;
        if ( imagewidthmod > 0 ) imagebytes += 1;

        byte[] imagedata = new byte[imageheight * imagebytes];
        int width = thisImage.getWidth();
        int height = thisImage.getHeight();
        for (int y = 0; y < height; y++) {
            StringBuilder rowdata = new StringBuilder();
            int columnindex = 0;
            for (int x = 0; x < width; x++) {
                int[] rgb = new int[3];
                int pixel = thisImage.getRGB(x, y);
                rgb[0] = (pixel & 0xff0000) >> 16;
                rgb[1] = (pixel & 0xff00) >> 8;
                rgb[2] = (pixel & 0xff);
                //灰度值=（r*38+g*75+b*15）/128
                int grayvalue = rgb[0] * 38 + rgb[1] * 75 + rgb[2] * 15 >> 7;
                // Dark pixels (gray below 180) become bit 0 and light pixels bit 1, so 0 is the
                // printed dot.
                if ( grayvalue < 180 ) {
                    rowdata.append("0");
                } else {
                    rowdata.append("1");
                }
                // Bits fill from the most significant end, with the leftmost pixel first.
                if (rowdata.length() == 8 ) {         ///满8位：0或1组成的字符串
                    imagedata[y * imagebytes + columnindex] = (byte) Integer.parseInt(rowdata.toString() , 2);
                    rowdata = new StringBuilder();  ///下一组8位：0或1组成的字符串
                    columnindex += 1;  ///一行位数和的个数。
                }
                else if ( x == width - 1) {
                    //不满8的补齐
                    int rowdatanum = rowdata.length();
                    for (int a = 0; a < 8 - rowdatanum; a++) {
                        // Padding uses 1, the light value, so the filler bits print nothing.
                        rowdata.append("1");  //用“1”进行填充
                    }
                    imagedata[y * imagebytes + columnindex] = (byte) Integer.parseInt(rowdata.toString() , 2);
                    rowdata = new StringBuilder();  //下一组8位：0或1组成的字符串
                    columnindex  += 1;  //一行位数和的个数。
                }
            }
        }
        map.put( "imagebytes", imagebytes) ;
        map.put( "imageheight", imageheight) ;
        map.put( "imagedata", imagedata) ;
        return map;
    }

    ///  <summary>
    ///  Get the local IP in the same subnet as the printer
    ///  </summary>
    ///  <param name="printerip">Printer's IP</param>
    ///  <returns></returns>
    private String  getlocalIpAddress( String printerip ) {
        List<String> ipList = new ArrayList<String>();
        try {
            // Collects every IPv4 address on every interface, including loopback.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while ( networkInterfaces.hasMoreElements() ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while ( inetAddresses.hasMoreElements() ) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if ( inetAddress != null && inetAddress instanceof Inet4Address ) {
                        String ip = inetAddress.getHostAddress();
                        ipList.add(ip);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        String selectedIP = "";
        // The first address whose first three octets match the printer's wins. If none match, the
        // last address collected is returned, and "" if there are none. printerip must be a dotted
        // IPv4 string with at least three parts, or the split indexing throws.
        for (int ii = 0; ii < ipList.size(); ii++ ) {
            selectedIP = ipList.get(ii);
            String[] addrs1 = selectedIP.split("\\.");
            String[] addrs2 = printerip.split("\\.");
            if ( addrs1[0].equals( addrs2[0]  ) && addrs1[1].equals( addrs2[1]  ) && addrs1[2].equals( addrs2[2]  )) {
                break;
            }
        }
        return selectedIP;
    }
}
