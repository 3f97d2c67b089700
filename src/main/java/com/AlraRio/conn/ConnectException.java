/*
 * Unchecked, so USB failures pass through methods without throws clauses.
 */
package com.AlraRio.conn;

//USB打印机连接异常：找不到该序列号的打印机，或设备无法读写
public class ConnectException extends RuntimeException {
    public ConnectException(String message) {
        super(message);
    }
}
