/*
 * Renders multi-line label text into an image sized in printer dots. drawMultilineText first
 * converts the font size from points and the wrap width and gap from millimetres into dots. It
 * then wraps each paragraph character by character and picks the line step. Finally it draws every
 * line at its alignment inside the width of the widest line. Empty data returns null.
 */
package com.AlraRio.utils;

import com.AlraRio.AlraRio;
import com.AlraRio.ZMLabelobject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class LabelUtils {

    //多行文字：按 textwidth 毫米自动换行，保留原有换行，按 texttextalign 对齐
    public static BufferedImage drawMultilineText(AlraRio thiszmprinter, ZMLabelobject thiszmlabelobject) {
        String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
        if (thistextdata == null || thistextdata.isEmpty()) return null;

        // Points to dots: 10 pt at 203 dpi is round(28.19) = 28, used as the Font size.
        int fontDots = Math.round(thiszmlabelobject.fontsize / 72f * thiszmprinter.printerdpi);
        Font font = FontUtils.getFont(thiszmlabelobject.textfont, thiszmlabelobject.fontstyle, fontDots);
        // A throwaway 1 × 1 image supplies metrics before the real size is known.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        // A textwidth of 0 gives 0 here, so every line then holds a single character.
        int maxWidth = (int) (thiszmlabelobject.textwidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
        float linegap = thiszmlabelobject.linegap * thiszmprinter.printerdpi / 25.4f;

        //按宽度拆分每一行，一行至少一个字符
        List<String> lines = new ArrayList<>();
        // Limit -1 keeps trailing empty strings, so blank lines and a final newline each add an
        // empty line.
        for (String paragraph : thistextdata.replace("\r\n", "\n").split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (char c : paragraph.toCharArray()) {
                // Wrapping is per character, not per word, so a word can split across lines.
                if (line.length() > 0 && fm.stringWidth(line.toString() + c) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder();
                }
                line.append(c);
            }
            lines.add(line.toString());
        }

        //行距与 drawText 相同
        int thistextHeight = fm.getHeight();
        // E.g. a 33-dot font height with linegapindex 1 steps 49.5 dots per line.
        float linestep = 0f;
        if (thiszmlabelobject.linegapindex == 0) {
            linestep = thistextHeight;
        } else if (thiszmlabelobject.linegapindex == 1) {
            linestep = thistextHeight * 1.5f;
        } else if (thiszmlabelobject.linegapindex == 2) {
            linestep = thistextHeight * 2f;
        } else if (thiszmlabelobject.linegapindex == 3) {
            linestep = thistextHeight + linegap;
        }
        int textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, fm.stringWidth(line));
        }
        // Truncated after multiplying, so 3 lines at 49.5 give 148 dots.
        int textHeight = (int) (linestep * lines.size());

        BufferedImage textimage = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = textimage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (thiszmlabelobject.blackbackground) {
            g2d.setColor(Color.black);
            g2d.fillRect(0, 0, textWidth, textHeight);
            // White text over a black box covering the whole image; textcolor is not used.
            g2d.setColor(Color.white);
        } else {
            g2d.setColor(thiszmlabelobject.textcolor);
        }
        g2d.setFont(font);
        for (int li = 0; li < lines.size(); li++) {
            int linex = 0;
            if (thiszmlabelobject.texttextalign == 1) {
                linex = (textWidth - fm.stringWidth(lines.get(li))) / 2;
            } else if (thiszmlabelobject.texttextalign == 2) {
                linex = textWidth - fm.stringWidth(lines.get(li));
            }
            // Each baseline sits one ascent below the top of its step, so the first line starts at
            // the image top.
            g2d.drawString(lines.get(li), linex, linestep * li + fm.getAscent());
        }
        g2d.dispose();
        return textimage;
    }
}
