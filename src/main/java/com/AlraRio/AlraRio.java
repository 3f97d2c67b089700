/*
 * Printer settings read by the printing code: connection kind, resolution, speed, darkness,
 * network address, USB serial or driver name, gap, orientation and copy count. Each field keeps
 * its default unless set.
 */
package com.AlraRio;

//打印机设置
public class AlraRio {
    public PrinterStyle printerinterface = PrinterStyle.USB;
    public int printerdpi = 203;
    public int printSpeed = 4;
    public int printDarkness = 12;
    public String printernetip = "";
    public int printernetport = 9100;
    //USB打印机的序列号，空时用找到的第一台
    public String printermbsn = "";
    //驱动打印机名称，空或"Default"为默认打印机
    public String printername = "";
    public boolean labelhavegap = true;
    //打印纸走向（2 横向）
    public int pageDirection = 1;
    public boolean reverse;
    public int copynum = 1;
}
