package com.AlraRio;

import com.AlraRio.utils.DataUtils;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Printing helpers: rendering of circular text, rescaling of label objects for a new printer
 * resolution, and refreshing of variable values such as dates and serial numbers.
 */
public class PrintUtility {

	public BufferedImage drawText_circular(AlraRio thiszmprinter, ZMLabelobject thiszmlabelobject) {
		String thistextdata = DataUtils.getDataChildIDs(thiszmlabelobject);
		if(thistextdata==null || thistextdata.isEmpty()) return null;
		thistextdata=thistextdata.replace("\r\n", "\n");
		thistextdata=thistextdata.replace("\n", "");
		if(thiszmlabelobject.textusetemplate==true) {
			try {
			String newtextdata="";
			String texttemplate=thiszmlabelobject.texttemplate;
			if(texttemplate.length()>0) {
				// A template starting with "0.0" is a DecimalFormat pattern. Text that is not a
				// number throws here, and the catch keeps the text as it was.
				if(texttemplate.startsWith("0.0")) {
					double mydecimal=Double.parseDouble(thistextdata);
					DecimalFormat format = new DecimalFormat(texttemplate);
					newtextdata=format.format(mydecimal);
				} else if(!texttemplate.contains("?")&&!texttemplate.contains("%")) {
					// A template with no '?' or '%' is used as a prefix.
					newtextdata=texttemplate+thistextdata;
				} else {
					String singlecharintemplate="";
					for(int ti=0;ti<texttemplate.length();ti++) {
						singlecharintemplate=texttemplate.substring(ti, ti+1);
						// Each '?' takes the next character of the data and each '%' takes all the
						// rest; other template characters are copied. Data left over when the
						// template runs out is dropped.
						if(singlecharintemplate.equals("?")) {
							if(thistextdata.length()>0) {
								newtextdata=newtextdata+thistextdata.substring(0, 1);
								if(thistextdata.length()>1) {
									thistextdata=thistextdata.substring(1);
								} else {
									thistextdata="";
								}
							}
						} else if(singlecharintemplate.equals("%")) {
							if(thistextdata.length()>0) {
								newtextdata=newtextdata+thistextdata;
								thistextdata="";
							}
						} else {
							newtextdata=newtextdata+singlecharintemplate;
						}
					}
				}
				thistextdata=newtextdata;
			}
			} catch(Exception ex) {}
		}
		float mm2pixel=thiszmprinter.printerdpi/25.4f;
		// The image is a square with the circle's diameter as its side. Example: radius 10 mm at
		// 203 dpi gives 10*2*203/25.4+0.5, which is 160 px.
		int textwidthObjectSet=(int)(thiszmlabelobject.circularradius*2*mm2pixel+0.5f);
		int textWidth = textwidthObjectSet;
		int textHeight = textwidthObjectSet;
		BufferedImage textimage =new BufferedImage(textWidth,textHeight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d =textimage.createGraphics();
		if(thiszmlabelobject.blackbackground) {
			g2d.setBackground(new Color(0, 0, 0,255));
			g2d.setColor(Color.white);
			g2d.clearRect( 0, 0, textWidth, textHeight);
		} else {
			g2d.setBackground(new Color(255, 255, 255, 0));
			g2d.setColor(thiszmlabelobject.textcolor);
			g2d.clearRect( 0, 0, textWidth, textHeight);
		}
		// Points are turned into pixels at the printer resolution. Example: 12 pt at 300 dpi gives
		// 50 px.
		Font font = new Font(thiszmlabelobject.textfont,Font.PLAIN,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		if(thiszmlabelobject.fontstyle==1){
			font = new Font(thiszmlabelobject.textfont,Font.BOLD,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		} else if(thiszmlabelobject.fontstyle==2){
			font = new Font(thiszmlabelobject.textfont,Font.ITALIC,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		} else if(thiszmlabelobject.fontstyle==3){
			font = new Font(thiszmlabelobject.textfont,Font.BOLD|Font.ITALIC,(int)((thiszmlabelobject.fontsize/72.0f)*thiszmprinter.printerdpi+0.5f));
		}
		g2d.setFont(font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm=g2d.getFontMetrics(font);
		int thistextHeight = fm.getHeight();
		int thistextAscent =fm.getAscent();
		int yAscent = thistextHeight-thistextAscent;
		Point origin = new Point((int)(textWidth+0.5)/2,(int)(textHeight+0.5)/2);
		// The baseline circle lies one line height inside the image edge, so the glyphs stay
		// within the square image.
		int radius=(int)(textWidth-thistextHeight+0.5)/2;
		
		g2d.translate( origin.x, origin.y );
		if(thiszmlabelobject.direction==1) {
		    g2d.rotate(Math.PI*3/2);
		} else if(thiszmlabelobject.direction==2) {
			g2d.rotate(Math.PI);
		} else if(thiszmlabelobject.direction==3) {
			g2d.rotate(Math.PI/2);
		} else if(thiszmlabelobject.direction==4) {
			g2d.rotate(Math.PI*(360-45)/180);
		} else if(thiszmlabelobject.direction==5) {
			g2d.rotate(Math.PI*(180+45)/180);
		} else if(thiszmlabelobject.direction==6) {
			g2d.rotate(Math.PI*3/4);
		} else if(thiszmlabelobject.direction==7) {
			g2d.rotate(Math.PI/4);
		} else {
			g2d.rotate( 0 );
		}
		// Any multiple of 360, 0 included, counts as a full circle, and the object's field is
		// overwritten with 360.
		if(thiszmlabelobject.textradian%360==0) {
			thiszmlabelobject.textradian=360;
		}
		float rotatestep;
		// A full circle spreads n characters over n equal steps, so the last one does not land on
		// the first; an arc uses n-1 steps so both ends are filled. Example: a 180 degree arc with
		// 5 characters steps 45 degrees. A single character on an arc divides by zero and gives an
		// infinite step, but only one character is drawn.
		if(thiszmlabelobject.textradian==360) {
			// An empty text after the template gives a step of infinity or NaN, and the loop then
			// draws nothing.
			rotatestep=thiszmlabelobject.textradian*1.0f/thistextdata.length();
		} else {
			rotatestep=thiszmlabelobject.textradian*1.0f/(thistextdata.length()-1);
		}
		
		double curangle=thiszmlabelobject.textstartangle*Math.PI/180;
		char c;
		double stepangle=rotatestep*Math.PI/180;
		// Apply transformations from the inside out.
		Point2D cen=new Point2D.Double( (double)origin.x, (double)origin.y );
		AffineTransform xform1 =
		AffineTransform.getTranslateInstance(cen.getX(), cen.getY() );
		// Essential loop, distribute the letters in a circle.
		for ( int ci=0; ci<thistextdata.length(); ci++ ) {
			// Each character starts again from the plain centre translation, so the direction
			// rotation set earlier on g2d is replaced here.
			AffineTransform cxform = new AffineTransform(xform1);
			cxform.rotate( curangle, 0, 0 );
			g2d.setTransform(cxform);
			if(thiszmlabelobject.rewindingdirection==0) {
				c=thistextdata.charAt(ci );
			} else {
				c=thistextdata.charAt(thistextdata.length()-1-ci);
			}
			double cwid=fm.charWidth(c);
			float charx = (float)(-cwid/2.0);
			// Moves the character outward to the radius and centres it on the current angle, so
			// the glyphs stand upright along the circle.
			float chary = -(radius-yAscent);
			g2d.translate( charx,chary );
			if(thiszmlabelobject.literaldirection==1) {
				// Turns the character half a turn about its own centre, so it faces the centre of
				// the circle.
				g2d.rotate(Math.PI,(double)cwid/2.0,-yAscent);
			}
			String chstr=new String(new char[]{c});
			g2d.drawString(chstr,0,0);
			g2d.translate(-charx,-chary);
			curangle += stepangle;
		}
		return textimage;
	}
	public void SetLabelObjectScale(AlraRio thiszmprinter,int oldprinterDpi,List<ZMLabelobject> labelobjectlist) {
		if(oldprinterDpi!=thiszmprinter.printerdpi) {
			// A zero old dpi becomes the new dpi, so the factor is 1 and nothing is rescaled.
			if(oldprinterDpi==0) {
				oldprinterDpi=thiszmprinter.printerdpi;
			}
			for(int i=0;i<labelobjectlist.size();i++) {
				if(labelobjectlist.get(i).ObjectName.startsWith("barcode")) {
					// The barcode scale is rounded to the nearest integer. Example: scale 2 going
					// from 203 to 300 dpi gives 3.
					labelobjectlist.get(i).barcodescale=(int)(1.0F*labelobjectlist.get(i).barcodescale*thiszmprinter.printerdpi/oldprinterDpi+0.5F);
				} else if(labelobjectlist.get(i).ObjectName.startsWith("text")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("line")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("rectangle")) {
				} else if(labelobjectlist.get(i).ObjectName.startsWith("image")) {
					// The image scales multiply before they divide, and they are not rounded.
					labelobjectlist.get(i).scale=labelobjectlist.get(i).scale*thiszmprinter.printerdpi/oldprinterDpi;
					labelobjectlist.get(i).hscale=labelobjectlist.get(i).hscale*thiszmprinter.printerdpi/oldprinterDpi;
					labelobjectlist.get(i).vscale=labelobjectlist.get(i).vscale*thiszmprinter.printerdpi/oldprinterDpi;
				}
			}
		}
	}
	@Deprecated
	public void setVarValue(List<ZMLabelobject> thisLabelObjectList,String varName,String varValue) {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				if(thisVariable.sharename.equals(varName)) {
					thisVariable.data=varValue;
					thisLabelObject.Variables.set(vi,thisVariable);
				}
			}
		}
	}
	public void setVarValue(List<ZMLabelobject> labelObjects, Map<String, String> varValues) {
		// Changes each variable in place and puts them in a new list. Names missing from the map
		// keep their old data.
		labelObjects.forEach(labelObject -> labelObject.Variables = labelObject.Variables.stream()
				.peek(variable -> variable.data = varValues.getOrDefault(variable.sharename, variable.data))
				.collect(Collectors.toList()));
	}
	/**
	 * 刷新日期数据
	 */
	public void UpdateDate(List<ZMLabelobject> thisLabelObjectList) {
		try {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				// Only type 2 variables are dated. All of them take their time from the moment the
				// loop reaches them, so a run that crosses a second boundary can mix two times.
				if(thisVariable.type==2) {
				    Calendar thistime = Calendar.getInstance();
					if(thisVariable.datetimetype==0) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+"年"+String.format("%02d", thistime.get(Calendar.MONTH)+1)+"月"+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH))+"日";
					} else if(thisVariable.datetimetype==1) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+String.format("%02d", thistime.get(Calendar.MONTH)+1)+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==2) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(2, 4)+String.format("%02d", thistime.get(Calendar.MONTH)+1)+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==3) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR))+"-"+String.format("%02d", thistime.get(Calendar.MONTH)+1)+"-"+String.format("%02d", thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==4) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR));
					} else if(thisVariable.datetimetype==5) {
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(2, 4);
					} else if(thisVariable.datetimetype==6) {
						// Last digit of the year only.
						thisVariable.data=String.format("%04d",thistime.get(Calendar.YEAR)).substring(3, 4);
					} else if(thisVariable.datetimetype==7) {
						thisVariable.data=String.format("%02d", thistime.get(Calendar.MONTH)+1);
					} else if(thisVariable.datetimetype==8) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.MONTH)+1);
					} else if(thisVariable.datetimetype==9) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==10) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.DAY_OF_MONTH));
					} else if(thisVariable.datetimetype==11) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",thistime.get(Calendar.MINUTE))+":"+String.format("%02d",thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==12) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.HOUR_OF_DAY));
					} else if(thisVariable.datetimetype==13) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.HOUR_OF_DAY));
					} else if(thisVariable.datetimetype==14) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.MINUTE));
					} else if(thisVariable.datetimetype==15) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.MINUTE));
					} else if(thisVariable.datetimetype==16) {
						thisVariable.data=String.format("%02d",thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==17) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.SECOND));
					} else if(thisVariable.datetimetype==18) {
						// The week number follows the default locale's Calendar rules.
						thisVariable.data=String.format("%02d",thistime.get(Calendar.WEEK_OF_YEAR));
					} else if(thisVariable.datetimetype==19) {
						thisVariable.data=String.valueOf(thistime.get(Calendar.WEEK_OF_YEAR));
					}
				}
				thisLabelObject.Variables.set(vi,thisVariable);
			}
		}
		} catch(Exception e) {
			System.out.println("UpdateDate error:"+e.getMessage());
		}
	}
	/**
	 * 刷新流水号数据
	 */
	public void UpdateSequenceNumber(List<ZMLabelobject> thisLabelObjectList) {
		try {
		for(ZMLabelobject thisLabelObject:thisLabelObjectList) {
			for(int vi=0;vi<thisLabelObject.Variables.size();vi++) {
				ObjectVariable thisVariable=thisLabelObject.Variables.get(vi);
				if(thisVariable.type==1) {
					if(thisVariable.serialtype==0) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						// Matches the last run of digits, the one followed only by non-digits, so
						// "AB12C0034X" yields the serial "0034" and the prefix "AB12CX".
						Pattern pattern = Pattern.compile("[0-9]+(?=[^0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						// prefix = data with its last digit run removed; that run is the serial part
						String prestring = matcher.replaceAll("");
						// Removing the prefix by text works only while the prefix does not occur
						// again inside the serial run; the serial is spliced back right after the
						// whole prefix, so any characters after it move to the front.
						String serialnumstring=thisVariabledata.replace(prestring, "");
						if(serialnumstring.length()>0) {
							// Only the last 17 digits are parsed as a long, which keeps the value
							// below Long.MAX_VALUE; a carry out of those 17 digits grows the
							// number instead of reaching the higher digits.
							if(serialnumstring.length()>17) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-17);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-17, serialnumstring.length());
								long newserialnum=Long.parseLong(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=String.valueOf(newserialnum);
								// Pads with zeros back to the old width, so "0099" + 1 gives
								// "0100". A longer result is kept as is, so "99" + 1 gives "100".
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+serialnumstring_1+newnumstring;
							} else {
								long newserialnum=Long.parseLong(serialnumstring)+thisVariable.serialstep;
								String newnumstring=String.valueOf(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+newnumstring;
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==1) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Za-z]+(?=[^A-Za-z]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=thisVariabledata.replace(prestring, "");
						if(serialnumstring.length()>0) {
							// The letter serial is cut to its last 6 characters and the
							// alphanumeric serial to its last 6 as well; the higher characters
							// pass through unchanged.
							if(serialnumstring.length()>6) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-6);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-6, serialnumstring.length());
								long newserialnum=FromNumberSystem26(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem26(newserialnum);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										// Pads with the character '0', even though this serial is
										// made of letters.
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+serialnumstring_1+newnumstring;
							} else {
								long newserialnum=FromNumberSystem26(serialnumstring)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem26(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+newnumstring;
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==2) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Za-z0-9]+(?=[^A-Za-z0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=thisVariabledata.replace(prestring, "");
						if(serialnumstring.length()>0) {
							if(serialnumstring.length()>6) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-6);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-6, serialnumstring.length());
								long newserialnum=FromNumberSystem36(serialnumstring_2)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem36(newserialnum);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+serialnumstring_1+newnumstring;
							} else {
								long newserialnum=FromNumberSystem36(serialnumstring)+thisVariable.serialstep;
								String newnumstring=ToNumberSystem36(newserialnum);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+newnumstring;
							}
							thisVariable.data=newVariabledata;
						}
					} else if(thisVariable.serialtype==3) {
						String thisVariabledata=thisVariable.data;
						String newVariabledata="";
						Pattern pattern = Pattern.compile("[A-Fa-f0-9]+(?=[^A-Fa-f0-9]*$)");
						Matcher  matcher = pattern.matcher(thisVariabledata);
						String prestring = matcher.replaceAll("");
						String serialnumstring=thisVariabledata.replace(prestring, "");
						if(serialnumstring.length()>0) {
							// The last 10 hex digits fit in a long; the result is upper-cased
							// after padding, so "00ff" + 1 gives "0100" and "0a" + 1 gives "0B".
							if(serialnumstring.length()>10) {
								String serialnumstring_1=serialnumstring.substring(0,serialnumstring.length()-10);
								String serialnumstring_2=serialnumstring.substring(serialnumstring.length()-10, serialnumstring.length());
								long newserialnum=Long.parseLong(serialnumstring_2,16)+thisVariable.serialstep;
								String newnumstring=Long.toString(newserialnum, 16);
								int addnum=serialnumstring_2.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+serialnumstring_1+newnumstring;
							} else {
								long newserialnum=Long.parseLong(serialnumstring,16)+thisVariable.serialstep;
								String newnumstring=Long.toString(newserialnum, 16);
								int addnum=serialnumstring.length()-newnumstring.length();
								if(addnum>0) {
									for(int ai=0;ai<addnum;ai++) {
										newnumstring="0"+newnumstring;
									}
								}
								newVariabledata=prestring+newnumstring;
							}
							thisVariable.data=newVariabledata.toUpperCase();
						}
					} else if(thisVariable.serialtype==4) {
						System.out.println("暂不支持自定义序列号");
						// Skips the write-back below, so the variable stays unchanged.
						continue;
					}
					// Runs for every serial type, including types with no branch here, whose data
					// are written back unchanged.
					thisLabelObject.Variables.set(vi,thisVariable);
				}
			}
		}
	} catch(Exception ex) {
		System.out.println("UpdateSequenceNumber error:"+ex.getMessage());
	}
	}
	
}
