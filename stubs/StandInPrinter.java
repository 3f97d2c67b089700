/*
 * Stand-in for one RFID label printer. No printer is attached to the machines this SDK is built
 * and tested on, so this small program takes the printer's place: it reads the command stream the
 * SDK sends, answers the queries, remembers the tag data that RF1 writes and logs each label it
 * "prints". It is not a printer and not a printer emulator: it draws nothing and skips every
 * command it does not need for answering and logging.
 *
 *   java stubs/StandInPrinter.java [--status N] [--out DIR]                 network mode
 *   java stubs/StandInPrinter.java [--status N] [--out DIR] usb SERIAL ROOT  USB mode
 *
 * Network mode: TCP 9100 takes jobs (one connection, one job), TCP 59100 answers PS; answers go to
 * the address named by the last NB command. USB mode: writes ROOT/sys/class/usbmisc/lp0/serial and
 * speaks over standard input and output (socat links a pseudo-terminal to it at ROOT/dev/usb/lp0),
 * logging to standard error.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StandInPrinter {
    static final Charset GB2312 = Charset.forName("GB2312");
    static PrintStream log;
    static int status = '0';
    static File outDir;
    static String serial = "NET";
    static boolean usb;
    static OutputStream usbOut;
    static String tag = "";
    static String nbHost;
    static int nbPort;
    static Socket answerSocket;
    static int jobs, labels;

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--status")) status = Integer.parseInt(args[++i]);
            else if (args[i].equals("--out")) outDir = new File(args[++i]);
            else rest.add(args[i]);
        }
        if (outDir != null) outDir.mkdirs();
        usb = !rest.isEmpty() && rest.get(0).equals("usb");
        if (usb) {
            serial = rest.get(1);
            File lp0 = new File(rest.get(2), "sys/class/usbmisc/lp0");
            new File(lp0, "device").mkdirs();
            Files.writeString(new File(lp0, "serial").toPath(), serial + "\n");
            log = new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8);
            usbOut = new FileOutputStream(FileDescriptor.out);
            log.println("stand-in printer " + serial + " on USB (root " + rest.get(2) + ")");
            new Job().run(System.in);
            return;
        }
        log = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ServerSocket jobsSocket = new ServerSocket(9100);
        ServerSocket statusSocket = new ServerSocket(59100);
        log.println("stand-in printer on TCP 9100 (jobs) and 59100 (status)");
        Thread statusThread = new Thread(() -> {
            while (true) {
                try (Socket s = statusSocket.accept()) {
                    new Job(s.getOutputStream()).run(s.getInputStream());
                } catch (IOException e) {
                    log.println("status connection: " + e.getMessage());
                }
            }
        });
        statusThread.setDaemon(true);
        statusThread.start();
        while (true) {
            try (Socket s = jobsSocket.accept()) {
                new Job().run(s.getInputStream());
            } catch (IOException e) {
                log.println("job connection: " + e.getMessage());
            }
        }
    }

    //answers go to standard output (USB) or to the NB address, over one connection kept open
    static synchronized void answer(byte[] data) {
        if (usb) {
            try {
                usbOut.write(data);
                usbOut.flush();
            } catch (IOException e) {
                log.println("answer not sent: " + e.getMessage());
            }
            return;
        }
        if (nbHost == null) {
            log.println("answer dropped: no NB address yet");
            return;
        }
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                if (answerSocket == null) answerSocket = new Socket(nbHost, nbPort);
                answerSocket.getOutputStream().write(data);
                answerSocket.getOutputStream().flush();
                return;
            } catch (IOException e) {
                closeAnswerSocket();
                if (attempt == 1) log.println("answer not sent to " + nbHost + ":" + nbPort + ": " + e.getMessage());
            }
        }
    }

    static synchronized void closeAnswerSocket() {
        try {
            if (answerSocket != null) answerSocket.close();
        } catch (IOException ignored) {
        }
        answerSocket = null;
    }

    static String quoted(String line) {
        int first = line.indexOf('"'), last = line.lastIndexOf('"');
        return first >= 0 && last > first ? line.substring(first + 1, last) : "";
    }

    //one command stream: a network connection, the status port, or standard input
    static class Job {
        final OutputStream statusOut;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int width, height;
        String written;
        List<String> texts = new ArrayList<>(), codes = new ArrayList<>(), bitmaps = new ArrayList<>();

        Job() {
            this(null);
        }

        Job(OutputStream statusOut) {
            this.statusOut = statusOut;
        }

        int read(InputStream in) throws IOException {
            int b = in.read();
            if (b >= 0) bytes.write(b);
            return b;
        }

        void run(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = read(in)) >= 0) {
                if (line.size() == 1 && line.toByteArray()[0] == 'G' && b == 'W') {
                    readBitmap(in);
                    line.reset();
                } else if (b == '\n') {
                    command(new String(line.toByteArray(), GB2312).replace("\r", ""));
                    line.reset();
                } else {
                    line.write(b);
                }
            }
            if (line.size() > 0) command(new String(line.toByteArray(), GB2312).replace("\r", ""));
            if (bytes.size() > 0 && statusOut == null) endJob();
        }

        //GW<x>,<y>,<bytes>,<rows>, is followed by bytes*rows bitmap bytes
        void readBitmap(InputStream in) throws IOException {
            int[] numbers = new int[4];
            int field = 0, b;
            while ((b = read(in)) >= 0) {
                if (b == ',' && field < 3) field++;
                else if (b >= '0' && b <= '9') numbers[field] = numbers[field] * 10 + (b - '0');
                else break;
            }
            long size = (long) numbers[2] * numbers[3], dark = 0;
            for (long i = 0; i < size && b >= 0; i++) {
                b = read(in);
                if (b >= 0) dark += 8 - Integer.bitCount(b);
            }
            bitmaps.add("GW" + numbers[0] + "," + numbers[1] + " " + numbers[2] * 8 + "x" + numbers[3] + " (" + dark + " dark dots)");
        }

        void command(String cmd) {
            try {
                act(cmd);
            } catch (RuntimeException e) {
                log.println("skipped: " + (cmd.length() > 40 ? cmd.substring(0, 40) + "…" : cmd));
            }
        }

        void act(String cmd) {
            if (cmd.startsWith("NB")) {
                String[] f = cmd.substring(2).split(",");
                closeAnswerSocket();
                nbPort = Integer.parseInt(f[0].trim());
                nbHost = f[1].trim();
                log.println("NB: answers go to " + nbHost + ":" + nbPort);
            } else if (cmd.startsWith("PS")) {
                if (statusOut != null) {
                    try {
                        statusOut.write(status);
                        statusOut.flush();
                    } catch (IOException e) {
                        log.println("status not sent: " + e.getMessage());
                    }
                } else {
                    answer(new byte[]{(byte) status});
                }
                if (usb) bytes.reset();
            } else if (cmd.startsWith("RQ")) {
                answer(("StandInPrinter," + serial + ",203dpi\r\n").getBytes(StandardCharsets.UTF_8));
                if (usb) bytes.reset();
            } else if (cmd.startsWith("RD") || cmd.startsWith("HI")) {
                log.println("tag read: " + tag);
                answer(tag.getBytes(StandardCharsets.UTF_8));
                if (usb) bytes.reset();
            } else if (cmd.startsWith("RF1")) {
                written = quoted(cmd);
                tag = written;
            } else if (cmd.equals("N")) {
                written = null;
                texts.clear();
                codes.clear();
                bitmaps.clear();
            } else if (cmd.startsWith("q")) {
                width = Integer.parseInt(cmd.substring(1).trim());
            } else if (cmd.startsWith("Q")) {
                height = Integer.parseInt(cmd.substring(1).split(",")[0].trim());
            } else if (cmd.startsWith("T")) {
                texts.add(quoted(cmd));
            } else if (cmd.startsWith("b")) {
                String[] f = cmd.split(",");
                codes.add((f.length > 2 ? f[2] : "") + ":" + quoted(cmd));
            } else if (cmd.startsWith("W1,") || cmd.startsWith("PN1,")) {
                int copies = Integer.parseInt(cmd.substring(cmd.indexOf(',') + 1).trim());
                for (int i = 0; i < copies; i++) {
                    labels++;
                    log.println("label " + labels + ": " + width + "x" + height + " dots, texts " + texts + ", codes " + codes
                            + ", tag " + (written == null ? "-" : written) + ", bitmaps " + bitmaps);
                }
                if (cmd.startsWith("PN1,")) answer("PN\r\n".getBytes(StandardCharsets.UTF_8));
                if (usb) endJob();
            }
        }

        void endJob() {
            jobs++;
            log.println("job " + jobs + ": " + bytes.size() + " bytes");
            if (outDir != null) {
                try {
                    Files.write(new File(outDir, String.format("job-%04d.bin", jobs)).toPath(), bytes.toByteArray());
                } catch (IOException e) {
                    log.println("job not kept: " + e.getMessage());
                }
            }
            bytes.reset();
        }
    }
}
