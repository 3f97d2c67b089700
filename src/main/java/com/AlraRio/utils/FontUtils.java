/*
 * Maps a numeric style code to an AWT style constant and builds the Font.
 */
package com.AlraRio.utils;

import java.awt.Font;

public class FontUtils {

    //字体：style 1 加粗，2 斜体，3 加粗斜体，其他为常规；size 为点数（像素）
    public static Font getFont(String name, int style, int size) {
        int fontstyle = Font.PLAIN;
        if (style == 1) {
            fontstyle = Font.BOLD;
        } else if (style == 2) {
            fontstyle = Font.ITALIC;
        } else if (style == 3) {
            fontstyle = Font.BOLD | Font.ITALIC;
        }
        // An unknown family name falls back to AWT's default family instead of failing.
        return new Font(name, fontstyle, size);
    }
}
