package com.AlraRio;
import com.AlraRio.barcodes.BarcodeStyle;
import com.AlraRio.utils.ByteUtils;
import com.AlraRio.utils.DataUtils;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//打印命令生成工具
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
            commandstring = "GW" + PageWidthDots + "," + PageHeightDots + "," + imagebytes1 + "," + imageheight1;
        } else {
            commandstring = "GW" + PageHeightDots + "," + PageWidthDots + "," + imagebytes1 + "," + imageheight1;
        }
        byte[] imagecmdbytes1 = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes1);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagedata1);
        commandstring = "\r\n";
        imagecmdbytes1 = commandstring.getBytes(StandardCharsets.UTF_8);
        mainbytes = ByteUtils.BytesMerge(mainbytes, imagecmdbytes1);
        // Each GW block is a text header followed directly by raw bitmap bytes and a closing CRLF.
        // The bitmap is binary, so it is merged as bytes rather than passed through a string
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
            commandstring = "GW0,0" + "," + imagebytes + "," + imageheight;
        } else {
            commandstring = "GW0,0" + "," + imagebytes + "," + imageheight;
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
                        byte[] barcodecmdbytes;
                        try {
                            // As with barcodes, an encoding failure drops this text line and the
                            // job continues.
                            barcodecmdbytes = commandstring.getBytes("GB2312");
                            mainbytes = ByteUtils.BytesMerge(mainbytes, barcodecmdbytes);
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
                            String webtype = "03";
                            String weburl = "";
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
                                String weburl = "";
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
                            if (thiszmlabelobject.Encrypt14443AControl) {
                                commandstring = commandstring + "\"" + thiszmlabelobject.Encrypt14443AControlvalue + "\","
                                        + "1" + "\r\n";
                            } else {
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
                        byte[] barcodecmdbytes;
                        try {
                            barcodecmdbytes = commandstring.getBytes("GB2312");
                            mainbytes = ByteUtils.BytesMerge(mainbytes, barcodecmdbytes);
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
}
