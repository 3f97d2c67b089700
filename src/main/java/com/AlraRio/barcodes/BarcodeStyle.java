/*
 * Barcode kinds; BarCodeUtil draws the first two and returns null for GM_Code.
 */
package com.AlraRio.barcodes;

//条码类型
public enum BarcodeStyle {
    Code_128_Auto, QR_Code, GM_Code
}
