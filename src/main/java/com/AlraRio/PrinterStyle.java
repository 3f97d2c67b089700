/*
 * How the printer is reached; AlraRio defaults to USB.
 */
package com.AlraRio;

//打印机接口类型
public enum PrinterStyle {
    USB, NET, DRIVER, RFID_USB, RFID_NET, RFID_DRIVER, GJB_USB, GJB_NET, GBGM_USB, GBGM_NET
}
