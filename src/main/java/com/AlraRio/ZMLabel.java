/*
 * Label stock geometry in millimetres, plus how many labels sit across and down a page, both
 * counts defaulting to one.
 */
package com.AlraRio;

//标签纸设置，单位毫米
public class ZMLabel {
    public float labelwidth;
    public float labelheight;
    public float labelrowgap;
    public float labelcolumngap;
    public float pageleftedges;
    public float pagerightedges;
    public float leftoffset;
    public float topoffset;
    public int labelcolumnnum = 1;
    public int labelrownum = 1;
}
