/*
 * Prints one label described by an LSF file. LSFDecoder returns a map holding the printer
 * settings, the label size and the label object list. Four printer settings are overridden and
 * variable values are filled into the objects. PrintUtility then turns the three parts into one
 * command byte array. That array goes through PrinterOperatorImpl to the first listed printer, but
 * only when its status reads "0".
 */
package com;

import com.AlraRio.LSF.LSFDecoder;
import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterOperator;
import com.AlraRio.PrinterOperatorImpl;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.AlraRio;
import com.AlraRio.conn.ConnectException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSFDemo {

    public static void main(String[] args) throws FileNotFoundException {
        LSFDecoder lsfDecoder = new LSFDecoder();
        // The file path is the first program argument when one is given, otherwise the fixed
        // Windows path.
        Map<String, Object> map = lsfDecoder.getZMLabelObjectList(args.length > 0 ? args[0] : "D:\\12.lsf");
        AlraRio alraRio = (AlraRio) map.get("alrario");
        ZMLabel zmLabel = (ZMLabel) map.get("zmlabel");
        List<ZMLabelobject> labelobjects = castList(map.get("zmlabelobjectlist"), ZMLabelobject.class);

        // This check runs before any field of alraRio is touched, so a file that yields no
        // objects, or a map with no list under that key, ends the run with a message.
        if (labelobjects.isEmpty()) {
            System.out.println("没有生成标签对象，请检查lsf文件。");
            return;
        }

        // lsf打印机信息以下参数进行设置，其他参数默认全部读取lsf配置
        alraRio.printerinterface = PrinterStyle.USB; // 设置打印机类型为USB
        alraRio.printerdpi = 300;                    // 设置打印机为300 DPI
        alraRio.printSpeed = 4;                      // 设置打印速度
        alraRio.printDarkness = 18;                  // 设置打印浓度

        Map<String, String> variableValues = new HashMap<>();
        variableValues.put("assetNumbering", "FM13UF02J");
        variableValues.put("useDepartmentName", "KJS9525A01");
        variableValues.put("partsno", "LRS－100－20  INPUT：100～240VAC  60HZ   OUTPUT：24VDC  4.5A");
        variableValues.put("t2", "20210115");
        variableValues.put("t3", "2021-01-15");
        variableValues.put("t4", "150");
        variableValues.put("rfid", "ZsX6Ju0c11ZQ");
        PrintUtility printUtility = new PrintUtility();
        printUtility.setVarValue(labelobjects, variableValues);
        byte[] CPCLCommand = printUtility.CreateLabelCommand(alraRio, zmLabel, labelobjects);
        if (CPCLCommand == null) {
            System.out.println("生成标签数据异常为空.");
            return;
        }

        // 发送打印机任务
        PrinterOperator printerOperator = new PrinterOperatorImpl();
        try {
            List<String> printers = printerOperator.getPrinters();
            // At least one printer must be listed; with an empty list, get(0) throws an
            // IndexOutOfBoundsException that neither catch below handles.
            String printerSerial = printers.get(0);
            for (int i = 0; i < 1; i++) {
                String status = printerOperator.getPrinterStatus(printerSerial, 1);

                // The loop makes a single pass, so a status other than "0" means nothing is sent.
                if (status.equals("0")) {
                    printerOperator.sendToPrinter(printerSerial, CPCLCommand, CPCLCommand.length, 1);
                    Thread.sleep(2000);
                }
            }

        } catch (ConnectException e) {
            System.out.println(e.getMessage());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Copies each element of an untyped list into a new typed list. A null or non-list argument
     * gives an empty list, and a null element is kept as null. An element of another type makes
     * Class.cast throw ClassCastException.
     */
    static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return result;
    }
}
