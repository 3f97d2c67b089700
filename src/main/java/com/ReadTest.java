/*
 * Reads one UHF tag through the first printer that PrinterOperatorImpl lists, passing the menu
 * settings area=0 and feed=3 in a map, and prints the returned tag data. An empty printer list
 * makes get(0) throw before any read.
 */
package com;

import com.AlraRio.LabelType;
import com.AlraRio.PrinterOperator;
import com.AlraRio.PrinterOperatorImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadTest {
    public static void main(String[] args) {
        PrinterOperator printerOperator = new PrinterOperatorImpl();
        List<String> printers = printerOperator.getPrinters();
        String printerSerial = printers.get(0);
        Map<String, Integer> menuMap = new HashMap<>();
        menuMap.put("area", 0);
        menuMap.put("feed", 3);
        String tagData = printerOperator.readTag(printerSerial, LabelType.UHF, menuMap, 100, 1);
        System.out.println(tagData);
    }
}
