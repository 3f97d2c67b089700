/*
 * Tag kinds the tag-reading call accepts; only UHF exists.
 */
package com.AlraRio;

//电子标签类型
public enum LabelType {
    UHF
}
