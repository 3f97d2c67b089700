package com.AlraRio;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintUtility {

    /// <summary>
    /// 读取超高频标签数据
    /// Read UHF tag's data
    /// </summary>
    /// <param name="thiszmprinter">打印机对象</param>
    /// <param name="area">标签内存区域</param>
    /// <param name="ReadOnly">true:只读，false:读写</param>
    /// <param name="localIP">本机IP地址</param>
    /// <param name="localPort">本地端口</param>
    /// <returns></returns>
    @Deprecated
    public String  ReadFromPrinterUHFbyNet(AlraRio thiszmprinter,int area,boolean ReadOnly,String localIP,int localPort ) {
        // Stays empty when no listener can be bound, the printer never connects back, or the read
        // fails, so callers can't tell a failure from an empty tag.
        String tagData = "";
        System.out.println("Read UHF tag’s data by network printer("+ thiszmprinter.printernetip+
                ":9100). 通过网络读取RFID超高频标签的数据。");
        try {
            ServerSocket serverSocket = null;
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            int min = 13000;
            int max = 31000;
            // Random start port in 13000..31000, so two readers running at once are unlikely to
            // pick the same one.
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // With no fixed port, up to 500 bind attempts are made. The offset adds up across
            // tries: from a start of 20000 the ports tried are 20000, 20001, 20003, 20006 and so
            // on.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else {
                    localnetPort = localnetPort + i;
                }
                System.out.println( "Create ServerSocket("+localnetIP+":"+localnetPort+"). 创建一个监听服务接收打印机返回的数据。" );
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    // Limits accept() to 20 seconds. On timeout an exception is caught below and
                    // the result stays "".
                    serverSocket.setSoTimeout(20000);
                    break;
                }
                catch  ( Exception e) {
                    System.out.println( "new ServerSocket error: " + e.getMessage());
                    // A caller-supplied port gets one attempt only. If it can't be bound,
                    // serverSocket stays null and the method returns early.
                    if (localPort > 0) break;
                }
            }
            if ( serverSocket == null){
                System.out.println( "Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。" );
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            //RFID 发送数据给指定IP的端口，IP,端口号和对应的IP程序对应
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( StandardCharsets.UTF_8);
            //转数据头
            String Readcommandstring = "RD"+area+",2,0,3\r\n";
            if ( ReadOnly == true ) {
                //只读标签数据
                Readcommandstring = "RD"+area+",2,0,2\r\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( StandardCharsets.UTF_8);

            // Order matters: NB goes first so the read result is delivered to this listener.
            SendToPrinterbyNet(thiszmprinter.printernetip ,thiszmprinter.printernetport, NBcommandbytes );
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes );
            try  {
                // The printer opens a new connection to us. Only the first connection is accepted.
                Socket receiveSocket = serverSocket.accept();
                receiveSocket.setSoTimeout( 20000  );
                InputStream inputStream = receiveSocket.getInputStream();
                byte[] buffer = new byte[512];
                // Only one read of at most 512 bytes is done. A reply split over several TCP
                // segments is cut off after the first one.
                int recvMsgSize = inputStream.read( buffer  );
                if ( recvMsgSize != -1 ) {
                    byte[] buffer2 = new byte[recvMsgSize];
                    System.arraycopy( buffer, 0, buffer2, 0, recvMsgSize  );
                    tagData = new String(buffer2, "utf-8"); //ReceiveData
                }
                receiveSocket.shutdownInput();
                inputStream.close();
                receiveSocket.close();
            }
            catch  ( Exception e){
                System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
            }
            serverSocket.close();
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterUHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");
        return tagData;
    }

    ///  <summary>
    ///  读取超高频标签数据<br />
    ///  Read UHF tag's data by Network (GJB)
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <returns></returns>
    @Deprecated
    public String ReadFromPrinterGJBFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly) {
        return ReadFromPrinterGJBFbyNet( thiszmprinter, area, ReadOnly, null, 0);
    }

    ///  <summary>
    ///  读取超高频标签数据<br />
    ///  Read UHF tag's data by Network (GJB)
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <param name="localIP">本机IP地址</param>
    ///  <param name="localPort">本地端口</param>
    ///  <returns></returns>
    public String ReadFromPrinterGJBFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly, String localIP, int localPort) {
        String tagData = "";

        System.out.println("Read UHF tag’s data by network printer("+ thiszmprinter.printernetip+
                ":9100). 通过网络读取RFID超高频GJB标签的数据。");

        try {
            ServerSocket serverSocket = null;

            // Picks the local IPv4 address on the printer's /24 subnet. A non-empty localIP
            // overrides it.
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            //获取一个随机端口
            int min = 13000;
            int max = 31000;
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // Same bind loop as the UHF read. The offset adds up (start, +1, +3, +6, ...), and a
            // fixed localPort gets a single try.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else {
                    localnetPort = localnetPort + i;
                }
                System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    serverSocket.setSoTimeout(20000);
                    break;
                } catch (Exception e) {
                    System.out.println("new ServerSocket error: " + e.getMessage());
                    if (localPort > 0) break;
                }
            }
            if (serverSocket == null) {
                System.out.println("Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。");
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            //RFID 发送数据给指定IP的端口，IP,端口号和对应的IP程序对应
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( "utf-8");
            //转数据头
            String Readcommandstring = "RD"+area+",2,0,3,\"00000000\",0,0,0\r\n";
            if ( ReadOnly == true ) {
                //只读标签数据
                Readcommandstring = "RD"+area+",2,0,2,\"00000000\",0,0,0\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( "utf-8");

            System.out.println("Send NB command:" + NBcommandstring);
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, NBcommandbytes);
            System.out.println("Send Read command:"+Readcommandstring);
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes);

            // Always true here, since a null listener already returned above.
            if ( serverSocket != null ) {
                try  {
                    System.out.println("Receive...");
                    Socket receiveSocket = serverSocket.accept();
                    receiveSocket.setSoTimeout( 20000  );
                    InputStream inputStream = receiveSocket.getInputStream();
                    byte[] buffer = new byte[512];
                    int recvMsgSize = inputStream.read( buffer  );
                    if ( recvMsgSize != -1 ) {
                        byte[] buffer2 = new byte[recvMsgSize];
                        System.arraycopy( buffer, 0, buffer2, 0, recvMsgSize  );
                        //ReceiveData
                        tagData = new String(buffer2, "utf-8");
                        System.out.println("Received.");
                    }
                    receiveSocket.shutdownInput();
                    inputStream.close();
                    receiveSocket.close();
                }
                catch  ( Exception e){
                    System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
                }
                serverSocket.close();
                System.out.println("Close ServerSocket. 关闭监听服务");
            }
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterUHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");

        return tagData;
    }

    ///  <summary>
    ///  读高频标签的数据，返回数据按实际获取为准<br />
    ///  Read HF tag's data by Network
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <returns>返回数据按实际获取为准</returns>
    @Deprecated
    public String ReadFromPrinterHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly ) {
        return this.ReadFromPrinterHFbyNet(thiszmprinter, area, ReadOnly, null, 0);
    }

    ///  <summary>
    ///  读高频标签的数据，返回数据按实际获取为准<br />
    ///  Read HF tag's data by Network
    ///  </summary>
    ///  <param name="thiszmprinter">打印机对象</param>
    ///  <param name="area">标签内存区域</param>
    ///  <param name="ReadOnly">true:只读，false:读写</param>
    ///  <param name="localIP">本机IP地址</param>
    ///  <param name="localPort">本地端口</param>
    ///  <returns>返回数据按实际获取为准</returns>
    @Deprecated
    public String ReadFromPrinterHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly, String localIP, int localPort) {
        String tagData = "";
        System.out.println("Read HF tag’s data by network printer(" + thiszmprinter.printernetip +
                ":9100). 通过网络读取RFID高频标签的数据。");

        try {
            ServerSocket serverSocket = null;
            String localnetIP = this.getlocalIpAddress(thiszmprinter.printernetip);
            if (localIP != null && !localIP.isEmpty()) localnetIP = localIP;
            //获取一个随机端口
            int min = 13000;
            int max = 31000;
            int localnetPort = (int) (Math.random() * (max - min + 1)) + min;
            // Same bind loop as the UHF read.
            for (int i = 0; i < 500; i++) {
                if (localPort > 0) {
                    localnetPort = localPort;
                } else {
                    localnetPort = localnetPort + i;
                }
                System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
                //建立一个监听服务接收打印机返回的数据
                try {
                    serverSocket = new ServerSocket(localnetPort);
                    serverSocket.setSoTimeout(20000);
                    break;
                } catch (Exception e) {
                    System.out.println("new ServerSocket error: " + e.getMessage());
                    if (localPort > 0) break;
                }
            }
            if (serverSocket == null) {
                System.out.println("Create ServerSocket("+localnetIP+":"+localnetPort+") error. 创建监听服务失败了。");
                return tagData;
            }
            //例如：NB端口,本机IP,1\r\n
            String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";  //RFID 发送数据给指定程序网络ID
            byte[] NBcommandbytes = NBcommandstring.getBytes( StandardCharsets.UTF_8);
            // HI is the HF read command. The fourth field is 3 for read-write and 2 for read-only,
            // and the last field changes with it.
            String Readcommandstring = "HI"+area+",2,0,3,0,1\r\n";
            if ( ReadOnly == true ) {
                Readcommandstring = "HI"+area+",2,0,2,0,0\r\n";
            }
            byte[] Readcommandbytes = Readcommandstring.getBytes( StandardCharsets.UTF_8);

            SendToPrinterbyNet(thiszmprinter.printernetip ,thiszmprinter.printernetport, NBcommandbytes  );
            SendToPrinterbyNet(thiszmprinter.printernetip , thiszmprinter.printernetport, Readcommandbytes );
            try  {
                Socket receiveSocket = serverSocket.accept();
                receiveSocket.setSoTimeout( 20000  );
                InputStream inputStream = receiveSocket.getInputStream();
                byte[] buffer = new byte[512];
                // Returns null if the printer closes without sending. tagData is then null rather
                // than "", and the second read is skipped.
                tagData = readStream(inputStream, buffer);//第 1 段数据
                if ( tagData != null ) {
                    // The HF reply may come in two packets. After 200 ms, anything already
                    // buffered is read once more. Data that arrives later is lost.
                    Thread.sleep(200);//等待 200 毫秒，接收可能会分包的第 2 段数据
                    int a = inputStream.available();
                    if (a > 0) tagData=tagData + readStream(inputStream,  buffer);
                }
                receiveSocket.shutdownInput();
                inputStream.close();
                receiveSocket.close();
            }
            catch  ( Exception e){
                System.out.println( "Abnormal data returned by the receiving printer: "+ e.getMessage() +". 接收打印机返回数据异常: " + e.getMessage() );
            }
            serverSocket.close();
        }
        catch  ( Exception e) {
            System.out.println( "ReadFromPrinterHFbyNet error: "+ e.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
        }
        System.out.println("Tag's data read: " +tagData + ". 读取到的标签数据："+tagData+"。");
        return tagData;
    }

    ///  <summary>
    ///  读取打印机返回数据<br />
    ///  Get data from printer by Network (HF tag)
    ///  </summary>
    ///  <param name="inputStream">InputStream</param>
    ///  <param name="buffer">byte[]</param>
    ///  <returns>data returned by the printer, or null at end of stream</returns>
    @Deprecated
    private String readStream(InputStream inputStream, byte[] buffer) throws IOException {
        // Blocks until data arrives, the stream ends, or the socket timeout runs out.
        int recvMsgSize = inputStream.read(buffer);
        if ( recvMsgSize != -1 ) {
            byte[] buffer2 = new byte[recvMsgSize];
            System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
            return new String(buffer2, StandardCharsets.UTF_8); //ReceiveData
        }
        return null;
    }

    ///  <summary>
    ///  Convert String to HexString (GB2312)
    ///  </summary>
    ///  <param name="s">Chinese char string</param>
    ///  <returns>Hex string</returns>
    private String StringToHexString(String s) {
        try  {
            // Each GB2312 byte becomes two uppercase hex digits with no separator.
            byte[] b = s.getBytes( "GB2312");
            char[] Digit = new char[]  { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            StringBuilder result = new StringBuilder();
            for ( byte value : b) {
                char[] tempArr = new char[2];
                // The unsigned shift and the mask give 0..15 even for negative bytes. For example,
                // byte -1 gives "FF".
                tempArr[0] = Digit[(value >>> 4) & 0xF];
                tempArr[1] = Digit[value & 0xF];
                result.append(new String(tempArr));
            }
            return result.toString();
        }
        catch  ( Exception e) {
            // On failure the exception message is returned in place of hex, so callers get a
            // non-hex string.
            return e.getMessage();
        }
    }

    ///  <summary>
    ///  Convert String to HexString
    ///  </summary>
    ///  <param name="s">Chinese char string</param>
    ///  <returns>Hex string</returns>
    private String ChineseToHexString(String s) {
        try {
            // Pads an odd character count with one space, so "abc" is encoded as "abc ".
            if ( s.length() % 2 != 0 ) s = s + " "  ;   //如果是单数，在尾部补上一个字符
            byte[] bytes = s.getBytes( "GB2312");  //从字符串中得到一个byte[]
            StringBuilder str = new StringBuilder( );
            for ( int i = 0; i < bytes.length; i++) {
                // %X on a Byte prints a negative value as its unsigned form (two digits), but
                // values below 16 print as one digit with no leading zero. For example, a space
                // gives "20".
                str.append( String.format( "%X", bytes[i] ) );
                if ( i != bytes.length - 1 ) str.append( "," );
            }
            // Output is lowercase and comma separated, e.g. "61,62".
            return str.toString().toLowerCase();
        }
        catch  ( UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static final String[] hexArray = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

    public String intToHexString2(int n) {//int转两位Hex
        int d1, d2;

        // Expects -128..255, so a signed byte maps to its unsigned value: -1 becomes 255, giving
        // "FF". Values outside that range index past hexArray.
        if (n < 0) n += 256;
        d1 = n / 16;
        d2 = n % 16;

        return hexArray[d1] + hexArray[d2];
    }

    public String intToHexString4(int n) {//int转四位Hex
        int d1, d2, d3, d4;

        // Expects -32768..65535. For example, -1 gives "FFFF" and 4660 gives "1234".
        if (n < 0) n += 65536;
        d1 = n / 4096;
        d2 = n / 256 % 16;
        d3 = n / 16 % 16;
        d4 = n % 16;

        return hexArray[d1] + hexArray[d2] + hexArray[d3] + hexArray[d4];
    }

    private String Str2Hex(String s, String encoding) {
        StringBuilder result = new StringBuilder();
        // An unknown encoding is swallowed, and "" is returned.
        try {
            byte[] arrByte =  s.getBytes( encoding );
            for ( byte b : arrByte ) {
                result.append( this.intToHexString2( b ) );
            }
        }
        catch  ( Exception e) {
        }
        return result.toString();
    }

    ///  <summary>
    ///  Get Image Data for Printer, Bitmap Data, only Monochrome
    ///  </summary>
    ///  <param name="thisImage">Image</param>
    ///  <returns>map with imagebytes, imageheight and imagedata</returns>
    private static Map GetGWDataFromBitmap(BufferedImage thisImage) {
        Map map = new HashMap();
        int imagebytes = 0;
        int imageheight = 0;
        imageheight = thisImage.getHeight();
        // Bytes per row are rounded up. A width of 10 gives 2 bytes, and the last byte carries 2
        // pixels plus 6 padding bits.
        imagebytes = thisImage.getWidth() / 8;
        int imagewidthmod = thisImage.getWidth() % 8;
        if ( imagewidthmod > 0 ) imagebytes += 1;

        byte[] imagedata = new byte[imageheight * imagebytes];
        int width = thisImage.getWidth();
        int height = thisImage.getHeight();
        for (int y = 0; y < height; y++) {
            StringBuilder rowdata = new StringBuilder();
            int columnindex = 0;
            for (int x = 0; x < width; x++) {
                int[] rgb = new int[3];
                int pixel = thisImage.getRGB(x, y);
                rgb[0] = (pixel & 0xff0000) >> 16;
                rgb[1] = (pixel & 0xff00) >> 8;
                rgb[2] = (pixel & 0xff);
                //灰度值=（r*38+g*75+b*15）/128
                int grayvalue = rgb[0] * 38 + rgb[1] * 75 + rgb[2] * 15 >> 7;
                // Dark pixels (gray below 180) become bit 0 and light pixels bit 1, so 0 is the
                // printed dot.
                if ( grayvalue < 180 ) {
                    rowdata.append("0");
                } else {
                    rowdata.append("1");
                }
                // Bits fill from the most significant end, with the leftmost pixel first.
                if (rowdata.length() == 8 ) {         ///满8位：0或1组成的字符串
                    imagedata[y * imagebytes + columnindex] = (byte) Integer.parseInt(rowdata.toString() , 2);
                    rowdata = new StringBuilder();  ///下一组8位：0或1组成的字符串
                    columnindex += 1;  ///一行位数和的个数。
                }
                else if ( x == width - 1) {
                    //不满8的补齐
                    int rowdatanum = rowdata.length();
                    for (int a = 0; a < 8 - rowdatanum; a++) {
                        // Padding uses 1, the light value, so the filler bits print nothing.
                        rowdata.append("1");  //用“1”进行填充
                    }
                    imagedata[y * imagebytes + columnindex] = (byte) Integer.parseInt(rowdata.toString() , 2);
                    rowdata = new StringBuilder();  //下一组8位：0或1组成的字符串
                    columnindex  += 1;  //一行位数和的个数。
                }
            }
        }
        map.put( "imagebytes", imagebytes) ;
        map.put( "imageheight", imageheight) ;
        map.put( "imagedata", imagedata) ;
        return map;
    }

    ///  <summary>
    ///  Get the local IP in the same subnet as the printer
    ///  </summary>
    ///  <param name="printerip">Printer's IP</param>
    ///  <returns></returns>
    private String  getlocalIpAddress( String printerip ) {
        List<String> ipList = new ArrayList<String>();
        try {
            // Collects every IPv4 address on every interface, including loopback.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while ( networkInterfaces.hasMoreElements() ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while ( inetAddresses.hasMoreElements() ) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if ( inetAddress != null && inetAddress instanceof Inet4Address ) {
                        String ip = inetAddress.getHostAddress();
                        ipList.add(ip);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        String selectedIP = "";
        // The first address whose first three octets match the printer's wins. If none match, the
        // last address collected is returned, and "" if there are none. printerip must be a dotted
        // IPv4 string with at least three parts, or the split indexing throws.
        for (int ii = 0; ii < ipList.size(); ii++ ) {
            selectedIP = ipList.get(ii);
            String[] addrs1 = selectedIP.split("\\.");
            String[] addrs2 = printerip.split("\\.");
            if ( addrs1[0].equals( addrs2[0]  ) && addrs1[1].equals( addrs2[1]  ) && addrs1[2].equals( addrs2[2]  )) {
                break;
            }
        }
        return selectedIP;
    }
}
