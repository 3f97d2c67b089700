/*
 * Loads a saved label from an XML file into the objects the printing code uses.
 * getZMLabelObjectList parses the file and walks the root's direct child elements. It hands each
 * one to setFields, which writes every attribute into the public field of that name by reflection.
 * Child tags other than the three known ones are ignored. Parse and field errors become one
 * IllegalArgumentException naming the file; a missing file is reported separately.
 */
package com.AlraRio.LSF;

import com.AlraRio.AlraRio;
import com.AlraRio.ObjectVariable;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a label file (lsf): plain XML of the form
 * {@code <lsf><alrario …/><zmlabel …/><zmlabelobject …><variable …/></zmlabelobject>…</lsf>}.
 * Each attribute sets the public field of the same name.
 */
public class LSFDecoder {

    //返回 "alrario" → AlraRio，"zmlabel" → ZMLabel，"zmlabelobjectlist" → List<ZMLabelobject>
    public Map<String, Object> getZMLabelObjectList(String path) throws FileNotFoundException {
        File file = new File(path);
        // Checked before parsing so a missing path surfaces as FileNotFoundException instead of
        // being wrapped by the catch below.
        if (!file.isFile()) {
            throw new FileNotFoundException(path + " (标签文件不存在)");
        }
        Map<String, Object> map = new HashMap<>();
        List<ZMLabelobject> labelobjectlist = new ArrayList<>();
        try {
            Element lsf = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList nodes = lsf.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                // Skips whitespace text and comments between elements.
                if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                Element element = (Element) nodes.item(i);
                if (element.getTagName().equals("alrario")) {
                    // A repeated alrario or zmlabel element replaces the earlier one; when absent,
                    // the map simply has no such key.
                    map.put("alrario", setFields(new AlraRio(), element));
                } else if (element.getTagName().equals("zmlabel")) {
                    map.put("zmlabel", setFields(new ZMLabel(), element));
                } else if (element.getTagName().equals("zmlabelobject")) {
                    ZMLabelobject thiszmlabelobject = setFields(new ZMLabelobject(), element);
                    // getElementsByTagName searches all descendants, not only direct children, in
                    // document order.
                    NodeList variables = element.getElementsByTagName("variable");
                    for (int vi = 0; vi < variables.getLength(); vi++) {
                        // Variables are appended in file order, and that order is the order
                        // DataUtils joins their data in.
                        thiszmlabelobject.Variables.add(setFields(new ObjectVariable(), (Element) variables.item(vi)));
                    }
                    labelobjectlist.add(thiszmlabelobject);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Label file " + path + " cannot be read: " + e.getMessage(), e);
        }
        // Put even when no objects were found, so this key is present after every successful read.
        map.put("zmlabelobjectlist", labelobjectlist);
        return map;
    }

    //按属性名设置同名的公共字段：int、float、boolean、String 或枚举常量名
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T setFields(T target, Element element) throws ReflectiveOperationException {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            String value = attributes.item(i).getNodeValue();
            // getField finds only public fields, inherited ones included; an unknown name throws
            // NoSuchFieldException.
            Field field = target.getClass().getField(name);
            Class<?> type = field.getType();
            // Numbers, booleans and enum names are trimmed first; String fields keep the attribute
            // text exactly.
            if (type == int.class) {
                field.setInt(target, Integer.parseInt(value.trim()));
            } else if (type == float.class) {
                field.setFloat(target, Float.parseFloat(value.trim()));
            } else if (type == boolean.class) {
                // parseBoolean gives false for anything but a case-insensitive "true".
                field.setBoolean(target, Boolean.parseBoolean(value.trim()));
            } else if (type == String.class) {
                field.set(target, value);
            } else if (type.isEnum()) {
                // The trimmed text must equal a constant name exactly, e.g. "QR_Code" for
                // BarcodeStyle.
                field.set(target, Enum.valueOf((Class<Enum>) type, value.trim()));
            } else {
                // Fields such as textcolor (Color), imagedata (byte[]) and Variables (List) fall
                // through to here, so they cannot be given as attributes.
                throw new IllegalArgumentException("attribute " + name + " has no simple type");
            }
        }
        return target;
    }
}
