package com.AlraRio;

import com.AlraRio.utils.ByteUtils;
import com.AlraRio.utils.DataUtils;
import com.AlraRio.utils.FontUtils;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PrintUtility {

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
        } catch (Exception exx) {
            System.out.println("字符串转byte[]异常01:" + exx.getMessage());
            exx.printStackTrace();
        }

        Map map = null;
        int imagebytes = 0;
        int imageheight = 0;
        byte[] imagedata = null;
        // GetGWDataFromBitmap returns the row width in bytes, the row count and the packed pixel
        // bytes. The GW header below uses the first two, and the data bytes follow it directly
        // with no separator.
        map = GetGWDataFromBitmap(ImageData);
        imagebytes = (int) map.get("imagebytes");
        imageheight = (int) map.get("imageheight");
        imagedata = (byte[]) map.get("imagedata");
        try {
            //生成图片打印命令
            commandstring = "GW1,1," + imagebytes + "," + imageheight;
            byte[] barcodecmdbytes = commandstring.getBytes("utf-8");
            mainbytes = ByteUtils.BytesMerge(mainbytes, barcodecmdbytes);
            mainbytes = ByteUtils.BytesMerge(mainbytes, imagedata);
            //向数据包结尾处追加一个"\r\n"
            commandstring = "\r\n";
            barcodecmdbytes = commandstring.getBytes("utf-8");
            mainbytes = ByteUtils.BytesMerge(mainbytes, barcodecmdbytes);

        } catch (Exception exxx) {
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
        float linggap = thiszmlabelobject.linegap * thiszmprinter.printerdpi / 25.4f;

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
                textHeight = (int) (textHeight + (thistextHeight + linggap));
            }
        }

        // If either size is 0, for example with an unknown linegapindex, the constructor throws
        // IllegalArgumentException.
        textimage = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_ARGB);
        g2d = textimage.createGraphics();

        Point centerstartPoint = new Point(0, 0);

        g2d.translate(centerstartPoint.x, centerstartPoint.y);
        // The horizontal zoom is applied by scaling x only. The image width is not multiplied by
        // charHZoom, so a zoom above 1 can clip the text on the right.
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
                thisLinegap = (thistextHeight + linggap) * ti;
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
            } catch (Exception exx) {

            }
        }

        BufferedImage textimage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textimage.createGraphics();
        int textWidth = 0;
        int textHeight = 0;

        float chargap = thiszmlabelobject.chargap * thiszmprinter.printerdpi / 25.4f;
        float linggap = thiszmlabelobject.linegap * thiszmprinter.printerdpi / 25.4f;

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
            int textAscent = fm.getAscent();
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
                textHeight = (int) (textHeight + (thistextHeight + linggap));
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
            int thistextWidth = fm.stringWidth(thislinetext);
            int thistextHeight = fm.getHeight();
            if (thiszmlabelobject.linegapindex == 0) {
                thisLinegap = thistextHeight * ti;
            } else if (thiszmlabelobject.linegapindex == 1) {
                thisLinegap = thistextHeight * 1.5f * ti;//1.5倍行距
            } else if (thiszmlabelobject.linegapindex == 2) {
                thisLinegap = thistextHeight * 2f * ti;//二倍行距
            } else if (thiszmlabelobject.linegapindex == 3) {
                thisLinegap = (thistextHeight + linggap) * ti;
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

}
