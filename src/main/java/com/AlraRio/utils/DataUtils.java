/*
 * Resolves the text a label object carries; both barcode and text rendering take their data from
 * here.
 */
package com.AlraRio.utils;

import com.AlraRio.ObjectVariable;
import com.AlraRio.ZMLabelobject;

public class DataUtils {

    //对象的数据：有变量时按顺序连接各变量的数据，否则为 objectdata
    public static String getDataChildIDs(ZMLabelobject thiszmlabelobject) {
        // With any variables present, objectdata is ignored even when every variable's data is
        // empty.
        if (thiszmlabelobject.Variables.isEmpty()) {
            return thiszmlabelobject.objectdata;
        }
        StringBuilder data = new StringBuilder();
        for (ObjectVariable thisVariable : thiszmlabelobject.Variables) {
            data.append(thisVariable.data);
        }
        return data.toString();
    }
}
