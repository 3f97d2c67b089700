/*
 * Stands in for a label printer during tests by listening on loopback sockets. A daemon thread
 * reads each accepted connection, appends the bytes to received and splits them into lines on \n.
 * Each line goes to handle, which answers known commands. A same-socket port answers on the same
 * connection. A job-only port answers on a separate connection opened to the address the last NB
 * line named. Tests tune the answers through the volatile fields and wait with waitFor. close
 * releases the sockets, stops socat and clears usb.root.
 */
package com.AlraRio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A printer for the tests, on loopback ports: it keeps what it is sent and answers PS, RQ, RD/HI
 * (the data the last RF1 wrote) and PN1 prints. A network printer answers over a connection to
 * the NB address; a USB printer is a pseudo-terminal at ROOT/dev/usb/lp0 that socat joins to it.
 */
class FakePrinter implements AutoCloseable {
    /**
     * StringBuffer because server threads append while tests search it; it holds every
     * connection's bytes in arrival order.
     */
    final StringBuffer received = new StringBuffer();
    /**
     * One entry per connection, added when its stream ends.
     */
    final List<String> jobs = new CopyOnWriteArrayList<>();
    /**
     * Character sent for PS once statuses is empty; getPrinterStatus turns '0' into "0".
     */
    volatile int status = '0';
    final Queue<Integer> statuses = new ConcurrentLinkedQueue<>(); //answered to PS before status
    volatile boolean hangUp; //closes the NB connection after each answer
    volatile String tag = "";
    volatile String printAnswer = "PN\r\n"; //null: never answers a print
    /**
     * Port clients connect to for jobs.
     */
    final int port;
    /**
     * Temporary USB tree; null for a network printer.
     */
    File root;
    /**
     * Listeners and accepted sockets, all closed by close.
     */
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private Process socat;
    private String nbHost;
    private int nbPort;
    /**
     * Connection back to the NB address, opened on the first answer and then reused.
     */
    private Socket answerSocket;

    //network printer: jobs on jobPort, status on statusPort (0: any free port, none)
    FakePrinter(int jobPort, int statusPort) throws IOException {
        // The job port never answers on its own socket; its answers go to the NB address.
        port = serve(jobPort, false);
        if (statusPort > 0) serve(statusPort, true);
    }

    /**
     * USB form: one port that answers on the same connection, which socat links to the
     * pseudo-terminal.
     */
    private FakePrinter() throws IOException {
        port = serve(0, true);
    }

    static FakePrinter usb(String serial) throws Exception {
        FakePrinter printer = new FakePrinter();
        printer.root = Files.createTempDirectory("usbroot").toFile();
        // Writes lp0/serial beside a real device directory, so lp0/device/../serial resolves to it
        // as UsbConnector expects.
        File lp0 = new File(printer.root, "sys/class/usbmisc/lp0");
        new File(lp0, "device").mkdirs();
        Files.writeString(new File(lp0, "serial").toPath(), serial + "\n");
        File device = new File(printer.root, "dev/usb/lp0");
        device.getParentFile().mkdirs();
        // rawer turns off terminal processing, so bytes pass unchanged both ways.
        printer.socat = new ProcessBuilder("socat", "PTY,link=" + device + ",rawer", "TCP:127.0.0.1:" + printer.port).inheritIO().start();
        // Waits up to 5 s (200 × 25 ms) for socat to create the link and carries on even if it has
        // not.
        for (int i = 0; i < 200 && !device.exists(); i++) Thread.sleep(25);
        // Points UsbConnector at this tree for the whole JVM until close.
        System.setProperty("usb.root", printer.root.getPath());
        return printer;
    }

    private int serve(int port, boolean answerHere) throws IOException {
        // Bound to loopback only, backlog 50.
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        open.add(listener);
        // One thread per port accepts connections one after another, so a second client waits
        // until the first closes.
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = listener.accept()) {
                        open.add(socket);
                        read(socket.getInputStream(), answerHere ? socket.getOutputStream() : null);
                    }
                }
            } catch (IOException closed) {
            }
        });
        // Daemon, so an open listener does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return listener.getLocalPort();
    }

    private void read(InputStream in, OutputStream here) throws IOException {
        StringBuilder job = new StringBuilder(), line = new StringBuilder();
        byte[] buffer = new byte[8192];
        int size;
        while ((size = in.read(buffer)) > 0) {
            // ISO-8859-1 maps each byte to one char, so binary data survives and lengths match
            // byte counts.
            String chunk = new String(buffer, 0, size, StandardCharsets.ISO_8859_1);
            job.append(chunk);
            received.append(chunk);
            // A line may span chunks; partial text stays in line until its \n arrives.
            for (char c : chunk.toCharArray()) {
                if (c != '\n') {
                    line.append(c);
                    continue;
                }
                // \r is dropped, so both \r\n and \n end a command.
                String cmd = line.toString().replace("\r", "");
                line.setLength(0);
                // Errors from odd lines, such as an NB without a comma, are swallowed so reading
                // continues.
                try {
                    handle(cmd, here);
                } catch (RuntimeException notACommand) {
                    //a line of other data, such as PostScript
                }
            }
        }
        // Recorded only once the client closes its side.
        jobs.add(job.toString());
    }

    private void handle(String cmd, OutputStream here) throws IOException {
        if (cmd.startsWith("NB")) {
            synchronized (this) {
                if (answerSocket != null) answerSocket.close();
                answerSocket = null;
                nbPort = Integer.parseInt(cmd.substring(2).split(",")[0]);
                nbHost = cmd.split(",")[1];
            }
        } else if (cmd.startsWith("PS")) {
            // Queued statuses are used up one per PS before falling back to status.
            Integer next = statuses.poll();
            // Sent as one character, so an int such as 0 sends byte 0.
            answer(here, String.valueOf((char) (next != null ? next : status)));
        } else if (cmd.startsWith("RQ")) {
            answer(here, "FAKE\r\n");
        } else if (cmd.startsWith("RD") || cmd.startsWith("HI")) {
            answer(here, tag);
        } else if (cmd.startsWith("RF1")) {
            // Takes the text between the last two quotes and expects the line to end with a quote:
            // RF1,"ABC" sets tag to ABC.
            tag = cmd.substring(cmd.lastIndexOf('"', cmd.length() - 2) + 1, cmd.length() - 1);
        } else if (cmd.startsWith("PN1,") && printAnswer != null) {
            answer(here, printAnswer);
        }
    }

    /**
     * Synchronized with the NB block in handle, so answerSocket is not swapped during a write.
     */
    private synchronized void answer(OutputStream here, String text) throws IOException {
        if (here == null) {
            // With no NB address yet, a job-port answer is dropped.
            if (nbHost == null) return;
            if (answerSocket == null) answerSocket = new Socket(nbHost, nbPort);
            here = answerSocket.getOutputStream();
        }
        here.write(text.getBytes(StandardCharsets.ISO_8859_1));
        here.flush();
        // hangUp closes the NB connection so the next answer opens a new one; a same-socket stream
        // stays open.
        if (hangUp && answerSocket != null) {
            answerSocket.close();
            answerSocket = null;
        }
    }

    //waits up to 30 s for the text to arrive
    boolean waitFor(String text) throws InterruptedException {
        // 600 × 50 ms is the 30 s limit; the final check covers text that arrives during the last
        // sleep.
        for (int i = 0; i < 600 && received.indexOf(text) < 0; i++) Thread.sleep(50);
        return received.indexOf(text) >= 0;
    }

    @Override
    public synchronized void close() throws IOException {
        // Closing listeners ends their accept threads; closing accepted sockets ends their reads.
        for (Closeable c : open) c.close();
        if (answerSocket != null) answerSocket.close();
        if (socat != null) socat.destroy();
        // Cleared even for a network fake, so UsbConnector goes back to "/".
        System.clearProperty("usb.root");
    }

    interface Run {
        void run() throws Exception;
    }

    //what the run printed on standard output
    static String stdout(Run run) throws Exception {
        // Restored in finally so a failing run does not leave System.out redirected.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.setOut affects the whole JVM, so output from other threads during the run is
        // captured too. UTF-8 lets non-ASCII messages decode unchanged.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
