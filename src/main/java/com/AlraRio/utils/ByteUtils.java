/*
 * Byte-array helper. BytesMerge always builds a new array, even when one side is null or empty, so
 * null and {1, 2} give a fresh {1, 2}.
 */
package com.AlraRio.utils;

public class ByteUtils {

    //合并两个字节数组：a 在前，b 在后，null 当作空数组
    public static byte[] BytesMerge(byte[] a, byte[] b) {
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}
