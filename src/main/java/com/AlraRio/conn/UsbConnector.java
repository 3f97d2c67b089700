/*
 * Finds Linux USB printer device files by serial, then writes to them or writes and reads an
 * answer. Devices are listed in sorted name order and matched through their serial file. Devices
 * whose serial cannot be read are skipped everywhere. Every access goes through attempt, which
 * looks the device up again on each try, so a printer attached between tries is found. Failures
 * surface as ConnectException once the tries run out.
 */
package com.AlraRio.conn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * USB printers are the Linux printer-class devices /dev/usb/lpN; the serial of lpN is read from
 * /sys/class/usbmisc/lpN/device/../serial. Both paths sit under the root named by the system
 * property usb.root ("/" when it is not set).
 */
public class UsbConnector {

    private static File root() {
        // Read on every call, so setting usb.root at runtime, as FakePrinter does, takes effect at
        // once.
        return new File(System.getProperty("usb.root", "/"));
    }

    //找到的设备名（lp0、lp1…）
    private static List<String> devices() {
        // Only names of lp followed by digits match, e.g. lp0 or lp12.
        String[] names = new File(root(), "dev/usb").list((dir, name) -> name.matches("lp\\d+"));
        // list returns null when the directory is missing; that counts as no printers, not an
        // error.
        if (names == null) return new ArrayList<>();
        // Plain string order: lp10 sorts before lp2.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    //设备的序列号，读不到时为 null；device 是链接，".." 由文件系统解析
    private static String serialOf(String device) {
        try {
            return Files.readString(new File(root(), "sys/class/usbmisc/" + device + "/device/../serial").toPath()).trim();
        } catch (IOException e) {
            // Any read error, a missing file included, hides the device.
            return null;
        }
    }

    public static List<String> getPrinters() {
        List<String> printers = new ArrayList<>();
        for (String device : devices()) {
            String serial = serialOf(device);
            if (serial != null) printers.add(serial);
        }
        return printers;
    }

    //序列号对应的设备文件，空序列号为找到的第一台
    private static File findDevice(String serial) {
        for (String device : devices()) {
            String thisserial = serialOf(device);
            // A null or empty serial matches the first device with a readable serial.
            if (thisserial != null && (serial == null || serial.isEmpty() || thisserial.equals(serial))) {
                return new File(root(), "dev/usb/" + device);
            }
        }
        if (serial == null || serial.isEmpty()) throw new ConnectException("No USB printer found. 没有找到USB打印机。");
        throw new ConnectException("USB printer " + serial + " is not attached. 没有找到该打印机。");
    }

    //对设备的一次读写
    private interface Access<T> {
        T on(File device) throws IOException, InterruptedException;
    }

    //最多尝试 times 次，最后一次的异常抛出
    private static <T> T attempt(String serial, int times, Access<T> access) {
        // i counts tries from 1; times of 0 or less still makes one try.
        for (int i = 1; ; i++) {
            try {
                // findDevice runs inside the try, so a printer that is not attached is retried
                // like an I/O error.
                return access.on(findDevice(serial));
            } catch (IOException e) {
                // Retries happen at once, with no pause between tries.
                if (i >= times) throw new ConnectException("USB printer " + serial + ": cannot write or read: " + e.getMessage());
            } catch (ConnectException e) {
                if (i >= times) throw e;
            } catch (InterruptedException e) {
                // Interruption ends the retries immediately.
                throw new ConnectException("USB printer " + serial + ": interrupted");
            }
        }
    }

    public static void sendToPrinter(String serial, byte[] data, int length, int times) {
        attempt(serial, times, device -> {
            // The device file is opened afresh for each send. length above data.length makes write
            // throw IndexOutOfBoundsException, which is not retried.
            try (FileOutputStream out = new FileOutputStream(device)) {
                out.write(data, 0, length);
            }
            return null;
        });
    }

    //发送命令后返回打印机的第一个应答，最多等 timeout 毫秒，没有应答时为 ""
    public static String readFromPrinter(String serial, byte[] data, int length, int timeout, int times) {
        return attempt(serial, times, device -> {
            // Both streams open the same device file: the command goes out on one and the answer
            // is read from the other.
            try (FileInputStream in = new FileInputStream(device); FileOutputStream out = new FileOutputStream(device)) {
                out.write(data, 0, length);
                long end = System.currentTimeMillis() + timeout;
                // Polls every 5 ms; with a timeout of 2000 it gives up after about 2 s.
                while (in.available() == 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                // Returning "" is a normal result, not an exception, so no further try is made.
                if (in.available() == 0) return "";
                //等应答的其余部分
                Thread.sleep(20);
                // Only bytes available after the 20 ms pause are read; bytes arriving later are
                // not part of the result.
                byte[] answer = new byte[in.available()];
                int size = in.read(answer);
                // Decoded as UTF-8 from exactly the bytes read.
                return new String(answer, 0, size, StandardCharsets.UTF_8);
            }
        });
    }
}
