/*
 * One piece of a label object's data; DataUtils joins the data of all variables in list order.
 */
package com.AlraRio;

//标签对象的变量
public class ObjectVariable {
    public String sharename = "";
    public String data = "";
    //0 固定，1 流水号，2 日期
    public int type;
    public int datetimetype;
    public int serialtype;
    public int serialstep = 1;
}
