package com.AlraRio;

import com.AlraRio.DriverUtility.DriverPrintUtility;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;

public class PrintUtility {
	private String ToNumberSystem26(long n) {
		String b = "";
		long m = 0;
		while (n > 0) {
			m = n % 26;
			if (m == 0)
				m = 26;
			b = (char) (m + 64) + b;
			n = (n - m) / 26;
		}
		return b;
	}

	private long FromNumberSystem26(String n) {
		if (n == null || n.isEmpty())
			return 0;
		long b = 0;
		int k = 1;
		for (int i = n.length() - 1; i >= 0; --i) {
			char curChar = n.charAt(i);
			// 小写字母转为大写
			if (curChar >= 'a' && curChar <= 'z')
				curChar = (char) (curChar - 32);
			if (curChar < 'A' || curChar > 'Z')
				return 0;
			b += ((long) curChar - 64) * k;
			k = k * 26;
		}
		return b;
	}

	private String ToNumberSystem36(long n) {
		boolean gt0 = true;
		if (n == 0) {
			return "0";
		}
		if (n < 0) {
			n = -n;
			gt0 = false;
		}
		StringBuilder sb = new StringBuilder();
		String t = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		while (n > 0) {
			sb.append(t.charAt((int) (n % 36)));
			n /= 36;
		}
		t = sb.toString();
		n = t.length();
		sb = new StringBuilder();
		if (!gt0) {
			sb.append("-");
		}
		while (--n >= 0) {
			sb.append(t.charAt((int) n));
		}

		return sb.toString();
	}

	private int CharToInt(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		else if (c >= 'a' && c <= 'z')
			return c - 'a' + 10;
		else if (c >= 'A' && c <= 'Z')
			return c - 'A' + 10;
		else
			return 0;
	}

	private long FromNumberSystem36(String from) {
		char[] orichars = from.toCharArray();
		char[] chars = new char[orichars.length];
		for (int i = 0; i < orichars.length; i++) {
			chars[i] = orichars[orichars.length - i - 1];
		}

		long fb = 1;
		long value = 0;
		for (char aa : chars) {
			value += CharToInt(aa) * fb;
			fb = fb * 36;
		}
		return value;
	}

	/**
	 * 按指定角度旋转图片，旋转后图片的大小会扩大以容纳整个旋转后的图像，背景透明。
	 */
	public BufferedImage rotateImage(final BufferedImage src, final int angle) {
		final int src_width = src.getWidth(null);
		final int src_height = src.getHeight(null);
		final Rectangle rect_des = CalcRotatedSize(new Rectangle(new Dimension(src_width, src_height)), angle);
		BufferedImage res = null;

		res = new BufferedImage(rect_des.width, rect_des.height, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g2 = res.createGraphics();
		g2.setBackground(new Color(255, 255, 255, 0));
		g2.setColor(Color.black);
		g2.clearRect(0, 0, rect_des.width, rect_des.height);
		
		g2.translate((rect_des.width - src_width) / 2, (rect_des.height - src_height) / 2);
		g2.rotate(Math.toRadians(angle), src_width / 2, src_height / 2);

		g2.drawImage(src, null, null);
		g2.dispose();
		return res;
	}

	private Rectangle CalcRotatedSize(Rectangle src, int angel) {
		// 90度的奇数倍时交换宽高，余下的角度再计算扩大的尺寸。
		if (angel >= 90) {
			if (angel / 90 % 2 == 1) {
				int temp = src.height;
				src.height = src.width;
				src.width = temp;
			}
			angel = angel % 90;
		}

		double r = Math.sqrt(src.height * src.height + src.width * src.width) / 2;
		double len = 2 * Math.sin(Math.toRadians(angel) / 2) * r;
		double angel_alpha = (Math.PI - Math.toRadians(angel)) / 2;
		double angel_dalta_width = Math.atan((double) src.height / src.width);
		double angel_dalta_height = Math.atan((double) src.width / src.height);

		int len_dalta_width = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_width));
		int len_dalta_height = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_height));
		int des_width = src.width + len_dalta_width * 2;
		int des_height = src.height + len_dalta_height * 2;
		return new Rectangle(new java.awt.Dimension(des_width, des_height));

	}

	public String PrintLabelCommandbyNet(AlraRio thiszmprinter, byte[] labeldata) {
		return PrintLabelCommandbyNet(thiszmprinter, labeldata, null, 0);
	}

	public String PrintLabelCommandbyNet(AlraRio thiszmprinter, byte[] labeldata, String localIP, int localPort) {
		System.out.println("Print a tag by network printer(" + thiszmprinter.printernetip + ":9100). 通过网络打印机打印标签。");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			ServerSocket serverSocket = null;

			if (thiszmprinter.printerinterface == PrinterStyle.RFID_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GJB_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GBGM_NET) {
				String localnetIP = getlocalIpAddress(thiszmprinter.printernetip);
				if (localIP != null && !localIP.isEmpty()) {
					localnetIP = localIP;
				}
				int min = 13000;
				int max = 31000;
				int localnetPort = (int) (Math.random() * (max - min + 1)) + min; // [min,max]

				for (int i = 0; i < 500; i++) {

					if (localPort > 0) {
						// 使用指定端口，只尝试1次
						localnetPort = localPort;
					} else {
						// 端口号递增500次重试。
						localnetPort = localnetPort + i;
					}
					System.out.println("Create ServerSocket(" + localnetIP + ":" + localnetPort + "). 创建一个监听服务接收打印机返回的数据。");
					try {
						serverSocket = new ServerSocket(localnetPort);
						serverSocket.setSoTimeout(20000);// 毫秒
						break;
					} catch (Exception ex1) {
						System.out.println("new ServerSocket error: " + ex1.getMessage());
						if (localPort > 0)
							break;
						continue;
					}
				}

				if (serverSocket == null) {
					System.out.println(
							"Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。");
					return "Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。";
				}
				String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";
				byte[] NBcommandbytes = NBcommandstring.getBytes("utf-8");
				// 把本机监听的地址和端口发送到打印机，打印机将确认数据发回该地址。
				SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, NBcommandbytes);
			}
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, labeldata);// 发送标签数据到打印机。
			if (thiszmprinter.printerinterface == PrinterStyle.RFID_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GJB_NET
					|| thiszmprinter.printerinterface == PrinterStyle.GBGM_NET) {
				try {

					Socket receiveSocket = serverSocket.accept();
					receiveSocket.setSoTimeout(20000);// 毫秒
					InputStream inputStream = receiveSocket.getInputStream();

					// 读取数据存入byte数组
					byte[] buffer = new byte[512];
					int recvMsgSize = inputStream.read(buffer);
					String returnmessage = "";
					if (recvMsgSize != -1) {
						byte[] buffer2 = new byte[recvMsgSize];
						System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
						returnmessage = new String(buffer2, "utf-8");// 读取到的数据
					}

					receiveSocket.shutdownInput();
					inputStream.close();
					receiveSocket.close();
					System.out.println("Confirmation data from printer is:" + returnmessage
							+ ". 打印机返回的确认数据为：" + returnmessage);
					if (!returnmessage.equals("PN")) {// 打印失败。
						System.out.println("Print failed(" + thiszmprinter.printernetip + ":9100). 打印失败。");
						return "Print failed. 打印失败。";
					} else {
						System.out.println("Print success(" + thiszmprinter.printernetip + ":9100). 打印成功。");
						return "Print success. 打印成功。";
					}

				} catch (Exception ex2) {
					System.out.println("Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage());
					return "Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage();
				} finally {
					serverSocket.close();
				}
			}

		} catch (Exception ex) {
			System.out.println(df.format(new Date()) + " PrintLabelCommandbyNet error: " + ex.getMessage() + "(IP:"
					+ thiszmprinter.printernetip + ")");
		}
		System.out.println("Print finish(" + thiszmprinter.printernetip + ":9100). 打印完成。");
		return "Print finish(" + thiszmprinter.printernetip + ":9100). 打印完成。";

	}

	private String GetPrinterDatabyNet(AlraRio thiszmprinter, String commandstring) {
		if (commandstring == null || commandstring.isEmpty())
			return null;
		String dataReveived = "";

		try {
			ServerSocket serverSocket = null;
			// 获取本机IP
			String localnetIP = getlocalIpAddress(thiszmprinter.printernetip);
			int min = 13000;
			int max = 31000;
			int localnetPort = (int) (Math.random() * (max - min + 1)) + min; // [min,max]
			for (int i = 0; i < 500; i++) {

				// 创建一个监听服务接收打印机返回的数据，失败时换端口重试，500次都不成功则返回错误信息。
				localnetPort = localnetPort + i; // 500次重试
				try {
					serverSocket = new ServerSocket(localnetPort);
					serverSocket.setSoTimeout(20000);// 毫秒
					break;
				} catch (Exception ex1) {
					continue;
				}
			}
			if (serverSocket == null) {
				return "Create ServerSocket(" + localnetIP + ":" + localnetPort + ") error. 创建监听服务失败了。";
			}
			String NBcommandstring = "NB" + localnetPort + "," + localnetIP + ",1\r\n";
			byte[] NBcommandbytes = NBcommandstring.getBytes("utf-8");
			// 把本机监听的地址和端口发送到打印机，打印机将数据发回该地址。
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, NBcommandbytes);
			try {
				int readpower = 0;
				int writepower = 0;
				int mode = 1;
				int frequency = 0;
				int rwposition = 0;
				byte[] commandbytes = commandstring.getBytes("GB2312");

				// 发送查询命令到打印机，由监听服务得到返回的数据。
				SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, commandbytes);

				Socket receiveSocket = serverSocket.accept();
				receiveSocket.setSoTimeout(20000);// 毫秒
				InputStream inputStream = receiveSocket.getInputStream();
				byte[] buffer = new byte[10240];
				int recvMsgSize = inputStream.read(buffer);
				if (recvMsgSize != -1) {
					byte[] buffer2 = new byte[recvMsgSize];
					System.arraycopy(buffer, 0, buffer2, 0, recvMsgSize);
					dataReveived = new String(buffer2, "utf-8");// 读取到的数据
					dataReveived = dataReveived.replace("\u0002", "").replace("\u0003", "").replace("\r", "").replace("\n", "");
				}
				receiveSocket.shutdownInput();
				inputStream.close();
				receiveSocket.close();

			} catch (Exception ex2) {
				return "Error read from printer: " + ex2.getMessage() + ". 接收打印机返回数据异常: " + ex2.getMessage();
			} finally {
				serverSocket.close();
			}

		} catch (Exception ex) {
			dataReveived = "GetPrinterDatabyNet error: " + ex.getMessage() + "(IP:" + thiszmprinter.printernetip + ")";
		}
		return dataReveived;
	}

	public void PrintBlankLabelbyNet(AlraRio thiszmprinter, ZMLabel thiszmlabel) {
		System.out.println("Feed out a tag by network printer(" + thiszmprinter.printernetip + ":9100). 通过网络打印机打印一张空白页面。");
		try {

			float PageWidth = thiszmlabel.pageleftedges + thiszmlabel.pagerightedges
					+ thiszmlabel.labelwidth * thiszmlabel.labelcolumnnum
					+ thiszmlabel.labelcolumngap * (thiszmlabel.labelcolumnnum - 1);
			float PageHeight = thiszmlabel.labelheight * thiszmlabel.labelrownum
					+ thiszmlabel.labelrowgap * (thiszmlabel.labelrownum - 1);

			// 标签之间是否有缝隙。
			boolean labelhavegap = thiszmprinter.labelhavegap;

			// 毫米转换成点数。
			int PageWidthdots = (int) (PageWidth * thiszmprinter.printerdpi / 25.4F + 0.5F);
			int PageHeightdots = (int) (PageHeight * thiszmprinter.printerdpi / 25.4F + 0.5F);

			String printcommandstring = "I8,1,001" + "\r\n" + "S" + thiszmprinter.printSpeed + "\r\n" + "H"
					+ thiszmprinter.printDarkness + "\r\n" + "q" + PageWidthdots + "\r\n" + "Q" + PageHeightdots + ","
					+ (labelhavegap ? "16" : "0") + "\r\n" + "W1,1\r\n";
			byte[] PrintCommandbyte = printcommandstring.getBytes("utf-8");
			// 发送打印命令数据到打印机。
			SendToPrinterbyNet(thiszmprinter.printernetip, thiszmprinter.printernetport, PrintCommandbyte);

		} catch (Exception ex) {
			System.out.println(
					"PrintBlankLabelbyNet error: " + ex.getMessage() + "(IP:" + thiszmprinter.printernetip + ")");
		}
	}

	private void SendToPrinterbyNet(String printernetip, int printernetport, byte[] labeldata) {
		OutputStream output = null;
		Socket socket = null;
		try {
			// 创建默认的套接字连接
			socket = new Socket();
			socket.connect(new InetSocketAddress(printernetip, printernetport), 10000);// 10秒
			socket.setSoTimeout(20000);// 毫秒
			if (socket.isConnected()) {
				output = socket.getOutputStream();
				output.write(labeldata);
				output.flush();
				socket.shutdownOutput();
				output.close();
				socket.close();

			}
		} catch (IOException e) {
			// 出错时关闭输出流和套接字
			if (null != output) {
				try {
					output.close();
				} catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			}
			if (null != socket) {
				try {
					socket.close();
				} catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			}
			System.out.println("SendToPrinterbyNet error:" + e.getMessage() + "(IP:" + printernetip + ")");
			return;
		}
	}

	public void PrintbyDriver(AlraRio thiszmprinter, ZMLabel thiszmlabel, List<ZMLabelobject> labelobjectlist) {
		DriverPrintUtility mydriverprint = new DriverPrintUtility();
		mydriverprint.thiszmprinter = thiszmprinter;
		mydriverprint.thiszmlabel = thiszmlabel;
		mydriverprint.labelobjectlist = labelobjectlist;
		mydriverprint.PrintLabel();
	}

	public void SendToPrinterbyDriver(byte[] data, String printerName) {
		// 创建打印请求属性集
		HashPrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
		// 设置打印格式，因为未确定类型，所以选择autosense
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
		// 定位打印服务，"Default"为默认打印机
		PrintService ps = null;
		if (printerName.equals("Default")) {
			ps = PrintServiceLookup.lookupDefaultPrintService();
		} else {
			ps = getPrintService(printerName);
		}
		if (ps == null) {
			System.out.println(printerName + " 打印机不存在. ");
			return;
		}
		try {
			// 创建打印作业
			DocPrintJob job = ps.createPrintJob();
			// 设置打印内容
			InputStream is = new ByteArrayInputStream(data);
			// 设置打印属性
			DocAttributeSet das = new HashDocAttributeSet();
			Doc doc = new SimpleDoc(is, flavor, das);
			job.print(doc, pras);
		} catch (Exception e) {
			System.out.println("print error: " + e.getMessage());
		}

	}

	private PrintService getPrintService(String printerName) {
		if (printerName == null) {
			return null;
		}
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printService : printServices) {
			if (printerName.equals(printService.getName())) {
				return printService;
			}
		}
		return null;
	}

	@Deprecated
	public void WaitPrintProcess(AlraRio thiszmprinter, ZMLabel thiszmlabel) {
		try {
			int printDelay = 100;// 100 milliseconds
			if (thiszmlabel.labelheight > 0 && thiszmprinter.printSpeed > 0) {
				printDelay = (int) (thiszmlabel.labelheight * 1000F / (thiszmprinter.printSpeed * 25.4F) + 500F + 0.5F);
			}
			Thread.sleep(printDelay);
		} catch (Exception ex) {

		}
	}

	@Deprecated
	public void WaitPrintProcess(AlraRio thiszmprinter, ZMLabel thiszmlabel, int milliseconds) {
		try {
			int printDelay = 100;// 100 milliseconds
			if (thiszmlabel.labelheight > 0 && thiszmprinter.printSpeed > 0) {
				printDelay = (int) ((thiszmlabel.labelheight + thiszmlabel.labelrowgap) * 1000F
						/ (thiszmprinter.printSpeed * 25.4F) + milliseconds + 0.5F);
			}
			Thread.sleep(printDelay);
		} catch (Exception ex) {

		}
	}

	// 通过网络读取打印机的UHF电子标签内容
	@Deprecated
	public String ReadFromPrinterUHFbyNet(AlraRio thiszmprinter, int area, boolean ReadOnly) {
		return ReadFromPrinterUHFbyNet(thiszmprinter, area, ReadOnly, null, 0);
	}

}
