/*
 * Holds every setting for one item drawn or encoded on a label as public fields. LSFDecoder can
 * fill any int, float, boolean, String or enum field straight from an attribute of the same name.
 * The Color, byte[] and List fields have no attribute form, so they keep their defaults or are set
 * in code. Renaming a field changes the attribute name a label file must use.
 */
package com.AlraRio;

import com.AlraRio.barcodes.BarcodeStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

//标签上的一个对象：ObjectName 的前缀（text、truetype、barcode、line、rectangle、image、rfid…）决定种类
public class ZMLabelobject {
    public String ObjectName = "";
    public String objectdata = "";
    //对象的变量，有变量时用变量数据
    public List<ObjectVariable> Variables = new ArrayList<>();

    //位置，单位毫米
    public float Xposition;
    public float Yposition;
    public float startXposition;
    public float startYposition;
    public float endXposition;
    public float endYposition;
    //0 正常，1 90度，2 180度，3 270度
    public int direction;

    //文字
    public String textfont = "";
    /**
     * Points, not millimetres: LabelUtils converts it to dots with fontsize / 72 × dpi.
     */
    public float fontsize = 10;
    /**
     * FontUtils reads 1 as bold, 2 as italic, 3 as both and any other value as plain.
     */
    public int fontstyle;
    /**
     * Not used when blackbackground is set; LabelUtils then draws white text on a black box.
     */
    public Color textcolor = Color.black;
    public boolean blackbackground;
    //0 单行，1 多行，2 圆形
    public int texttype;
    /**
     * LabelUtils centres on 1 and right-aligns on 2 inside the widest line; other values
     * left-align.
     */
    public int texttextalign;
    public int texttextvalign;
    /**
     * Millimetres; 50 mm wraps at 400 dots at 203 dpi (50 × 203 / 25.4 + 0.5, truncated).
     */
    public float textwidth;
    public float chargap;
    /**
     * Millimetres, applied only when linegapindex is 3.
     */
    public float linegap;
    /**
     * Line step in LabelUtils: 0 is one font height, 1 one and a half, 2 double, 3 height plus
     * linegap.
     */
    public int linegapindex;
    public float charHZoom = 1;
    public boolean textusetemplate;
    public String texttemplate = "";
    public float circularradius;
    public int textradian;
    public int textstartangle;
    public int rewindingdirection;
    public int literaldirection;

    //条码
    public BarcodeStyle barcodekind = BarcodeStyle.Code_128_Auto;
    /**
     * Dots per QR module or per narrow Code 128 bar.
     */
    public int barcodescale = 2;
    public int barcodealign;

    //线条与矩形
    public float lineWidth;
    public int lineDashStyle;
    public int rectangleclass;

    //图片
    public String imagefilepath = "";
    public byte[] imagedata = new byte[0];
    public boolean imagefixedsize;
    public float imagefixedwidth;
    public float imagefixedheight;
    //hscale、vscale 为0时用 scale
    public float scale = 1;
    public float hscale;
    public float vscale;

    //RFID
    public boolean ReadIDOnly;
    public int RFIDEncodertype;
    public int RFIDDatablock;
    public int RFIDDatatype;
    public int RFIDTextencoding;
    public int RFIDOption;
    public int RFIDerrortimes = 1;
    public int DataAlignment;
    public boolean Datalengthdoublewords;
    public String RFIDaccessoldpwd = "00000000";
    public String RFIDaccessnewpwd = "00000000";
    public String RFIDkillpwd = "00000000";
    public boolean usekillpwd;
    public int RFIDepccontrol;
    public int RFIDusercontrol;
    public int RFIDtidcontrol;
    public int RFIDaccesspwdcontrol;
    public int RFIDkillpwdcontrol;
    public int RFIDsecuritycontrol;
    public int RFIDuser0control;
    public int RFIDuser1control;
    public int RFIDuser2control;
    public int RFIDuser3control;
    public boolean RFIDuser0resetreadpwd;
    public boolean RFIDuser1resetreadpwd;
    public boolean RFIDuser2resetreadpwd;
    public boolean RFIDuser3resetreadpwd;
    public String RFIDuser0oldwritepwd = "00000000";
    public String RFIDuser0newwritepwd = "00000000";
    public String RFIDuser0newreadpwd = "00000000";
    public String RFIDuser1oldwritepwd = "00000000";
    public String RFIDuser1newwritepwd = "00000000";
    public String RFIDuser1newreadpwd = "00000000";
    public String RFIDuser2oldwritepwd = "00000000";
    public String RFIDuser2newwritepwd = "00000000";
    public String RFIDuser2newreadpwd = "00000000";
    public String RFIDuser3oldwritepwd = "00000000";
    public String RFIDuser3newwritepwd = "00000000";
    public String RFIDuser3newreadpwd = "00000000";
    public boolean GMenable;

    //高频
    public int HFstartblock;
    public int HFmodulepower;
    public boolean HFreadverifylabel;
    public boolean HFlocklabel;
    public int HFlabeltype;
    public int Controlarea15693;
    public String Controlvalue15693 = "";
    public boolean Encrypt14443A;
    public boolean Encrypt14443AControl;
    public String Encrypt14443AControlvalue = "";
    public int KEYAB14443A;
    public int Sector14443A;
    public String KEYAoldpwd = "";
    public String KEYAnewpwd = "";
    public String KEYBoldpwd = "";
    public String KEYBnewpwd = "";
}
