/*
 * Drives a networked RFID label printer over plain sockets from two threads. The main thread uses
 * an NB command on port 9100 to tell the printer which local address and port to call back on. It
 * then builds five copies of one label command into the shared commandList and sends the first
 * once the printer reports ready. A listener thread on the callback port answers each "PN" message
 * from the printer with the next queued command, again waiting for ready status first. Readiness
 * comes from a one-byte reply to a PS query on port 59100, which codeMessage turns into "0" or a
 * readable message.
 */
package com;

import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.AlraRio;
import com.AlraRio.barcodes.BarcodeStyle;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetDemo {
    /**
     * The printer address comes from the printer.ip system property when it is set. The callback
     * port is both advertised in the NB command and bound by the listener thread.
     */
    static String ip = System.getProperty("printer.ip", "192.168.8.187");
    static int port = 12301;
    /**
     * Shared by both threads: printLabel fills it and removes the first entry, and the listener
     * thread reads the remaining entries by index.
     */
    static List<byte[]> commandList = new ArrayList<>();

    public static void main(String[] args) throws InterruptedException {
        // The listener thread is started before printLabel sends the NB command. join keeps main
        // alive until that thread returns after the queue is used up or fails.
        Thread thread = printerThread();
        printLabel();
        thread.join();
    }


    private static void printLabel() {
        try {
            // 发送服务端ip地址：本机连向打印机时所用的地址，打印机按它回连
            String localip;
            // Connecting a DatagramSocket sends no packet; it only makes the system choose the
            // local interface address that routes to the printer, which is the address the printer
            // can reach this machine on.
            try (DatagramSocket udp = new DatagramSocket()) {
                udp.connect(InetAddress.getByName(ip), 9100);
                localip = udp.getLocalAddress().getHostAddress();
            }
            // With the default port, the message is NB12301,<local address>,1 followed by CRLF.
            String nb = "NB" + port + "," + localip + "," + "1" + "\r\n";
            sendToPrinter(ip, nb.getBytes(StandardCharsets.UTF_8));

            AlraRio printer = new AlraRio();
            printer.printerinterface = PrinterStyle.RFID_NET;
            printer.printerdpi = 203;
            printer.printSpeed = 4;
            printer.printDarkness = 12;
            printer.printernetip = ip;

            // 标签纸信息
            ZMLabel zmLabel = new ZMLabel();
            zmLabel.labelwidth = 60;
            zmLabel.labelheight = 40;
            zmLabel.labelrowgap = 2;

            // 元素
            List<ZMLabelobject> labelobjects = new ArrayList<>();

            // 添加普通字体
            ZMLabelobject labelobject1 = new ZMLabelobject();
            labelobject1.ObjectName = "truetype";
            labelobject1.objectdata = "档案编号：10000001";
            labelobject1.Xposition = 5;
            labelobject1.Yposition = 4;
            labelobject1.textfont = "黑体";
            labelobject1.fontstyle = 1; // 不加粗
            labelobject1.fontsize = 10;
            labelobjects.add(labelobject1);

            // 添加普通字体
            ZMLabelobject labelobject2 = new ZMLabelobject();
            labelobject2.ObjectName = "truetype";
            labelobject2.objectdata = "册数/总册数：1";
            labelobject2.Xposition = 5;
            labelobject2.Yposition = 11;
            labelobject2.textfont = "宋体";
            labelobject2.fontstyle = 1; // 不加粗
            labelobject2.fontsize = 10;
            labelobjects.add(labelobject2);

            // 添加二维码
            ZMLabelobject zmLabelobject = new ZMLabelobject();
            zmLabelobject.ObjectName = "barcode";
            zmLabelobject.objectdata = "10000001";
            zmLabelobject.Xposition = 50;
            zmLabelobject.Yposition = 2;
            zmLabelobject.barcodekind = BarcodeStyle.QR_Code; // 二维码
            zmLabelobject.barcodescale = 7;
            labelobjects.add(zmLabelobject);

            // 添加RFID
            ZMLabelobject rfidObject = new ZMLabelobject();
            rfidObject.ObjectName = "rfiduhf-1";       // RFID-UHF
            rfidObject.objectdata = "12345678";        // 导入RFID的值
            rfidObject.RFIDEncodertype = 0;
            rfidObject.RFIDDatablock = 0;
            rfidObject.RFIDDatatype = 1;
            rfidObject.RFIDerrortimes = 1;
            labelobjects.add(rfidObject);

            // 生成命令
            PrintUtility printUtility = new PrintUtility();
            // Five commands are built from the same settings and objects. The first is sent
            // directly below, and the other four are left for the listener thread.
            for (int i = 0; i < 5; i++) {
                byte[] CPCLCommand = printUtility.CreateLabelCommand(printer, zmLabel, labelobjects);
                commandList.add(CPCLCommand);
            }

            if (!commandList.isEmpty()) {
                byte[] bytes = commandList.get(0);
                // Removing the first entry shifts the other four to indexes 0 to 3, matching the
                // listener's counter sub, which starts at 0.
                commandList.remove(0);
                try {
                    waitForPrinter(ip);
                    sendToPrinter(ip, bytes);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private static Thread printerThread() {
        Thread connectionThread = new Thread(() -> {
            // Listens on the port advertised in the "NB" command.
            try (ServerSocket serverSocket = new ServerSocket(port)) {
                // Blocks until the printer opens its callback connection.
                Socket client = serverSocket.accept();
                DataInputStream dis = new DataInputStream(client.getInputStream());

                int sub = 0;
                while (true) {
                    byte[] buf = new byte[1024];
                    StringBuilder sb = new StringBuilder();

                    while (true) {
                        // A single read is taken as one message. At end of stream (-1) the printer
                        // has closed its callback connection, so the next one it opens is accepted.
                        int size = dis.read(buf);
                        if (size < 0) {
                            client.close();
                            client = serverSocket.accept();
                            dis = new DataInputStream(client.getInputStream());
                            continue;
                        }
                        // Bytes are decoded with the default charset, and CR and LF are stripped
                        // so that a "PN\r\n" reply compares equal to "PN".
                        String response = new String(buf, 0, size).replace("\r", "").replace("\n", "");
                        sb.append(response);
                        break;
                    }

                    // This check runs after every message. With four queued commands, four "PN"
                    // messages send indexes 0 to 3, and the next message read closes the
                    // connection and ends the thread.
                    if (sub >= commandList.size()) {
                        client.close();
                        return;
                    }

                    // Any message other than "PN" is ignored, and the loop reads again.
                    if (sb.toString().equals("PN")) {
                        waitForPrinter(ip);
                        sendToPrinter(ip, commandList.get(sub));
                        sub++;
                    }
                }
            } catch (IOException | InterruptedException e) {
                // An IOException or interrupt ends the listener thread with an unchecked
                // exception, after which main's join returns.
                throw new RuntimeException(e);
            }
        });

        connectionThread.start();
        return connectionThread;
    }

    /**
     * Each call opens a new TCP connection to port 9100, which try-with-resources closes after the
     * write. Every failure is rethrown as a RuntimeException whose prefix names the failed step.
     */
    private static void sendToPrinter(String ip, byte[] data) {
        try (Socket socket = new Socket(ip, 9100)) {
            // 设置等待服务器数据(接收)超时时间为5秒，超时会抛出SocketTimeoutException
            socket.setSoTimeout(5000);

            // 获取打印机输出流
            OutputStream outputStream = socket.getOutputStream();
            try {
                outputStream.write(data);
                outputStream.flush();
                // Half-closing the output tells the printer that all data has been sent, before
                // the socket itself is closed.
                socket.shutdownOutput();
            } catch (IOException e) {
                // This RuntimeException is not an IOException, so the outer catches pass it
                // through and the write-failure prefix is kept.
                throw new RuntimeException("写入数据失败 => " + e.getMessage());
            }
        } catch (UnknownHostException e) {
            // 打印机IP地址不存在
            throw new RuntimeException("IP地址不存在 => " + e.getMessage());
        } catch (IOException e) {
            // 打印机客户端创建失败
            throw new RuntimeException("客户端创建失败 => " + e.getMessage());
        } catch (SecurityException e) {
            // 存在安全管理器并且没有建立连接的权限或拒绝建立代理连接的权限
            throw new RuntimeException("安全管理器及其CheckConnect方法存在 => " + e.getMessage());
        } catch (IllegalArgumentException e) {
            // 端口参数超出指定范围1-65535
            throw new RuntimeException("端口参数超出指定范围1-65535 => " + e.getMessage());
        }
    }

    /**
     * 等打印机就绪：状态不正常（如正在打印、缺纸）时打印原因，一秒后再查，就绪后才发送下一个任务
     *
     * @param ip 打印机ip地址
     */
    private static void waitForPrinter(String ip) throws InterruptedException {
        // Retries with no limit: each non-ready status message is printed and queried again a
        // second later. Any other exception from getPrinterStatus leaves the loop and reaches the
        // caller.
        while (true) {
            try {
                getPrinterStatus(ip);
                return;
            } catch (IllegalStateException e) {
                System.out.println(e.getMessage());
                Thread.sleep(1000);
            }
        }
    }

    /**
     * 获取打印机状态是否正常
     *
     * @param ip 打印机ip地址
     */
    private static void getPrinterStatus(String ip) {
        // The status query uses its own connection on port 59100 and reads back a single byte.
        byte[] buf = ("PS" + "\r\n").getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket(ip, 59100)) {

            // 设置等待服务器数据(接收)超时时间为5秒，超时会抛出SocketTimeoutException
            socket.setSoTimeout(5000);
            OutputStream outputStream = socket.getOutputStream();
            try {
                outputStream.write(buf);
                outputStream.flush();
            } catch (IOException e) {
                throw new RuntimeException("查询状态写入数据失败 => " + e.getMessage());
            }

            // 打印机返回码
            String code = "0";

            // 等待打印机响应200ms后读取返回码
            try {
                // The fixed 200 ms pause gives the printer time to reply. After it, the read still
                // blocks for up to the 5 s timeout, and a timeout surfaces as an IOException
                // rewrapped below.
                Thread.sleep(200);
                InputStream inputStream = socket.getInputStream();
                byte[] receiveData = new byte[1];

                int readSize = inputStream.read(receiveData);
                // If the stream has already ended, read returns -1, no code is checked, and the
                // method returns as if the printer were ready.
                if (readSize > 0) {
                    code = codeMessage(receiveData[0]);
                    if (!code.equals("0")) {
                        // A non-ready status is thrown on its own type, so waitForPrinter waits
                        // for it to pass while a connection failure still ends the caller.
                        throw new IllegalStateException(code);
                    }
                }
            } catch (InterruptedException e) {
                System.out.println(e.getMessage());
            } catch (IOException e) {
                throw new RuntimeException("获取状态客户端读取失败 => " + e.getMessage());
            }

        } catch (UnknownHostException e) {
            // 打印机IP地址不存在
            throw new RuntimeException("获取状态客户端IP地址不存在 => " + e.getMessage());
        } catch (IOException e) {
            // 打印机客户端创建失败
            throw new RuntimeException("获取状态客户端创建失败 => " + e.getMessage());
        } catch (SecurityException e) {
            // 存在安全管理器并且没有建立连接的权限或拒绝建立代理连接的权限
            throw new RuntimeException("获取状态客户端安全管理器及其CheckConnect方法存在 => " + e.getMessage());
        } catch (IllegalArgumentException e) {
            // 端口参数超出指定范围1-65535
            throw new RuntimeException("获取状态客户端端口参数超出指定范围1-65535 => " + e.getMessage());
        }
    }

    /**
     * 将返回码转换为string
     *
     * @param code 返回码
     * @return 状态信息，正常时为"0"
     */
    private static String codeMessage(byte code) {

        // Byte 0 and byte 48, the character '0', both mean ready. Each listed code returns its own
        // message. Any other byte is printed as a signed value, so 0xFF appears as -1.
        switch (code) {
            case 0:
            case 48:
                code = 0;
                break;
            case 1:
                return "语法错误,请重启打印机";
            case 4:
                return "正在打印";
            case 81:
                return "主板硬件故障,请联系售后维修";
            case 82:
                return "打印机的碳带探测异常,请检查碳带安装";
            case 83:
                return "打印机的标签探测异常,请检查标签安装,更换不同大小标签后均需要校准";
            case 86:
                return "打印机的切刀检测异常，请检查是否启用了切刀功能";
            case 88:
                return "打印机现在是暂停状态,按一下打印机的[暂停]按钮将会恢复正常";
            case 89:
                return "标签纸用完了,请安装新标签";
            case 90:
                return "RFID标签读写错误";
            case 91:
            case 92:
                return "RFID标签信号校准错误";
            case 96:
                return "剥纸器正在等待取走标签";
            case 110:
                return "Flash写入出错";
            case 111:
                return "升级失败";
            case 120:
                return "升级完成";
            default:
                return "未知错误," + "打印机返回码 => " + code;
        }
        return "0";
    }
}
