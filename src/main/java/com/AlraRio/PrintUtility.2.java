package com.AlraRio;
import com.AlraRio.barcodes.BarCodeUtil;
import com.AlraRio.utils.LabelUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Builds label images and draws each label object (barcodes, text, lines, rectangles
 * and images) onto them.
 */
public class PrintUtility {

    /**
     * Returns null when the bytes cannot be read as an image. ImageIO.read also returns null for a
     * format it has no reader for, so callers must check for null either way.
     */
    private BufferedImage base64ToBufferedImage(String base64string){

        Base64.Decoder decoder = Base64.getDecoder();
        try {
            byte[] bytes1 = decoder.decode(base64string);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
            return ImageIO.read(bais);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns the whole page as an ARGB image, or null if any step throws, including image
     * loading. A border of 0 or less draws no frame.
     */
    public	BufferedImage	CreateLabelImage(AlraRio thiszmprinter, ZMLabel thiszmlabel, List<ZMLabelobject> labelobjectlist, int border){
        try {

            //create and initialize Image for draw
            float PageWidth,PageHeight;
            // The page holds every label of the grid plus the gaps between them. There is one gap
            // fewer than there are columns, so a single column adds no gap: 3 columns of 30 mm
            // with 2 mm gaps give 94 mm.
            PageWidth = thiszmlabel.labelwidth * thiszmlabel.labelcolumnnum + thiszmlabel.labelcolumngap * (thiszmlabel.labelcolumnnum - 1);
            PageHeight = thiszmlabel.labelheight * thiszmlabel.labelrownum + thiszmlabel.labelrowgap * (thiszmlabel.labelrownum - 1);
            // Millimetres become printer dots as mm * dpi / 25.4, and adding 0.5 before the int
            // cast rounds to the nearest dot. For example, 50 mm at 203 dpi gives 399.6, so the
            // page is 400 dots wide.
            int PageWidthdots = (int)(PageWidth * thiszmprinter.printerdpi / 25.4f + 0.5f);
            int PageHeightdots = (int)(PageHeight * thiszmprinter.printerdpi / 25.4f + 0.5f);

            BufferedImage labelimage = new BufferedImage(PageWidthdots, PageHeightdots, BufferedImage.TYPE_INT_ARGB);

            Graphics2D labelgr = labelimage.createGraphics();
            // The clear fills the new image with opaque white, which clearRect takes from the
            // background colour. Without it the page would stay transparent under the objects.
            labelgr.setBackground(new Color(255,255,255,255));
            labelgr.setColor(Color.black);
            labelgr.clearRect(0,0,PageWidthdots,PageHeightdots);

            //update the date content of the label objects before drawing
            UpdateDate(labelobjectlist);

            drawlabelobjects(labelgr, thiszmprinter, labelobjectlist);

            //add border to completed labelimage
            if(border > 0) {
                labelgr.setStroke(new BasicStroke(border));
                labelgr.setColor(Color.black);
                // The frame is inset by one dot on each side so that a stroke centred on the path
                // stays inside the image edges.
                labelgr.drawRect(1,1,labelimage.getWidth()-2, labelimage.getHeight()-2);
            }
            labelgr.dispose();
            return	labelimage;
        }catch (Exception e) {
            return	null;
        }
    }


    //draws every object of the list onto labelgr
    private void	drawlabelobjects(Graphics2D labelgr, AlraRio thiszmprinter, List<ZMLabelobject> labelobjectlist) throws IOException {

        for(int i=0;i<labelobjectlist.size();i++)
        {
            ZMLabelobject thiszmlabelobject = labelobjectlist.get(i);

            if (thiszmlabelobject.ObjectName.startsWith("barcode")) {
                BufferedImage barcodeimage = BarCodeUtil.getBarcodeImage(thiszmlabelobject, thiszmprinter);

                //draw barcodeimage to labelimage
                if (barcodeimage != null) {
                    int barcodetextwidth = barcodeimage.getWidth(), barcodetextheight = barcodeimage.getHeight();
                    int barcodetextstartx, barcodetextstarty;
                    barcodetextstartx = (int) ((float) (thiszmlabelobject.Xposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                    barcodetextstarty = (int) ((float) (thiszmlabelobject.Yposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);

                    // Xposition and Yposition give the anchor point. barcodealign 0, 1 and 2 place
                    // that anchor at the start, middle or end of the barcode along its reading
                    // direction. Width and height are taken before rotation, so after a 90 or 270
                    // degree turn the width runs along y.
                    if (thiszmlabelobject.direction == 0) {
                        if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth / 2;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth;
                        }

                    } else if (thiszmlabelobject.direction == 3) {
                        // When rotated by 270 degrees, the barcode reads bottom to top, so
                        // alignment 0 shifts the image up by its full unrotated width so that it
                        // ends at the anchor.
                        barcodeimage = rotateImage(barcodeimage, 270);

                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstarty = barcodetextstarty - barcodetextwidth;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstarty = barcodetextstarty - barcodetextwidth / 2;
                        }


                    } else if (thiszmlabelobject.direction == 2) {
                        barcodeimage = rotateImage(barcodeimage, 180);

                        // At 180 degrees the image hangs up and to the left of the anchor. Each
                        // alignment therefore lifts it by its full height and shifts x by the
                        // width, half the width, or nothing.
                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth;
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextwidth / 2;
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstarty = barcodetextstarty - barcodetextheight;
                        }
                    } else if (thiszmlabelobject.direction == 1) {
                        barcodeimage = rotateImage(barcodeimage, 90);

                        // At 90 degrees the image always sits to the left of the anchor by its
                        // unrotated height. The alignment shifts it up by 0, half, or the whole
                        // unrotated width.
                        if (thiszmlabelobject.barcodealign == 0) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                        } else if (thiszmlabelobject.barcodealign == 1) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                            barcodetextstarty = barcodetextstarty - barcodetextwidth / 2;
                        } else if (thiszmlabelobject.barcodealign == 2) {
                            barcodetextstartx = barcodetextstartx - barcodetextheight;
                            barcodetextstarty = barcodetextstarty - barcodetextwidth;
                        }
                    }

                    labelgr.drawImage(barcodeimage, barcodetextstartx, barcodetextstarty, null);

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("truetype")) {
                // get the font names of the system.
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // The requested font is matched against the installed families before drawing, so
                // a font name missing on this machine is replaced by whatever textFontmatch picks.
                String[] fontnamelist = ge.getAvailableFontFamilyNames();
                thiszmlabelobject.textfont = textFontmatch(fontnamelist, thiszmlabelobject);

                BufferedImage textimage;
                // texttype 1 is multiline text and 2 is circular text. Any other value draws a
                // single line.
                if (thiszmlabelobject.texttype == 1) {
                    textimage = LabelUtils.drawMultilineText(thiszmprinter, thiszmlabelobject);
                } else if (thiszmlabelobject.texttype == 2) {
                    textimage = drawText_circular(thiszmprinter, thiszmlabelobject);
                } else {
                    textimage = drawText(thiszmprinter, thiszmlabelobject);
                }

                //draw textimage to labelimage
                if (textimage != null) {
                    Point imageStartPoint = new Point((int) ((float) (thiszmlabelobject.Xposition) * thiszmprinter.printerdpi / 25.4f + 0.5f), (int) ((float) (thiszmlabelobject.Yposition) * thiszmprinter.printerdpi / 25.4f + 0.5f));

                    // textimage has already been rotated here, so getWidth and getHeight give
                    // rotated dimensions. Multiline alignment uses the text box width textwidth,
                    // converted to dots, instead of the image size.
                    if (thiszmlabelobject.direction == 3) {
                        textimage = rotateImage(textimage, 270);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight() / 2;
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                // For centred multiline text at 270 degrees, the image is lifted
                                // by the whole box width and then pushed down by half the space
                                // left over. For example, a 200 dot box holding a 120 dot tall
                                // image gives y - 200 + 40.
                                imageStartPoint.y = imageStartPoint.y - (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) + ((int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y - (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }

                        }
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.x = imageStartPoint.x + -textimage.getWidth() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.x = imageStartPoint.x + -textimage.getWidth();
                        }


                    } else if (thiszmlabelobject.direction == 2) {
                        textimage = rotateImage(textimage, 180);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth() / 2;
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                int realtextwidth = (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                                imageStartPoint.x = imageStartPoint.x - realtextwidth + (realtextwidth - textimage.getWidth()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x - (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                            } else if (thiszmlabelobject.texttextalign == 0) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }

                        }
                        // At 180 degrees the text grows upward from the anchor. Removing the full
                        // height first makes valign 0 end at the anchor, 1 centre on it, and 2
                        // start at it.
                        imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.y = imageStartPoint.y + textimage.getHeight() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.y = imageStartPoint.y + textimage.getHeight();
                        }

                    } else if (thiszmlabelobject.direction == 1) {
                        textimage = rotateImage(textimage, 90);

                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight() / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y - textimage.getHeight();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.y = imageStartPoint.y + ((int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.y = imageStartPoint.y + (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getHeight();
                            }
                        }
                        // At 90 degrees the text lies to the left of the anchor. The valign
                        // adjustments then move it back right by half or all of its width.
                        imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.x = imageStartPoint.x + textimage.getWidth() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.x = imageStartPoint.x + textimage.getWidth();
                        }

                    } else {
                        if (thiszmlabelobject.texttype == 0) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth() / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x - textimage.getWidth();
                            }
                        } else if (thiszmlabelobject.texttype == 1) {
                            if (thiszmlabelobject.texttextalign == 1) {
                                // For centred multiline text in the normal direction, the image is
                                // centred inside the textwidth box. For example, a 200 dot box and
                                // a 120 dot image start 40 dots right of the anchor.
                                imageStartPoint.x = imageStartPoint.x + ((int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getWidth()) / 2;
                            } else if (thiszmlabelobject.texttextalign == 2) {
                                imageStartPoint.x = imageStartPoint.x + (int) ((float) (thiszmlabelobject.textwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f) - textimage.getWidth();
                            }
                        }
                        if (thiszmlabelobject.texttextvalign == 1) {
                            imageStartPoint.y = imageStartPoint.y + -textimage.getHeight() / 2;
                        } else if (thiszmlabelobject.texttextvalign == 2) {
                            imageStartPoint.y = imageStartPoint.y + -textimage.getHeight();
                        }
                    }


                    // Text is pushed to at least dot 1, so a negative offset from alignment moves
                    // it to the edge instead of cutting part of it off.
                    if (imageStartPoint.x < 1) {
                        imageStartPoint.x = 1;
                    }
                    if (imageStartPoint.y < 1) {
                        imageStartPoint.y = 1;
                    }
                    labelgr.drawImage(textimage, imageStartPoint.x, imageStartPoint.y, null);

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("line")) {
                int startPointX = (int) ((float) (thiszmlabelobject.startXposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int startPointY = (int) ((float) (thiszmlabelobject.startYposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                // Only the start point is clamped to dot 1. The end point is used as computed.
                if (startPointX < 1) {
                    startPointX = 1;
                }
                if (startPointY < 1) {
                    startPointY = 1;
                }
                int endPointX = (int) ((float) (thiszmlabelobject.endXposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int endPointY = (int) ((float) (thiszmlabelobject.endYposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                // lineWidth is given in millimetres and converted to dots like the coordinates. A
                // width under about half a dot rounds to 0, which makes the thinnest stroke.
                int lineWidth = (int) ((float) (thiszmlabelobject.lineWidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);

                labelgr.setStroke(new BasicStroke(lineWidth));
                labelgr.setColor(Color.black);
                if (thiszmlabelobject.lineDashStyle == 0) {
                    labelgr.drawLine(startPointX, startPointY, endPointX, endPointY);
                } else {
                    int linestartx, linestarty, lineendx, lineendy;

                    // Dashed lines are drawn on a separate transparent image that spans the line's
                    // bounding box, and that image is then placed at the top-left corner of the
                    // box.
                    linestartx = Math.min(startPointX, endPointX);
                    linestarty = Math.min(startPointY, endPointY);
                    lineendx = Math.max(startPointX, endPointX);
                    lineendy = Math.max(startPointY, endPointY);

                    int lineimagewidth = 1, lineimageheight = 1;
                    // A side of 3 dots or less counts as a horizontal or vertical line. That side
                    // of the image becomes lineWidth so the stroke thickness fits. Otherwise each
                    // side spans the box, counting both end dots.
                    if (Math.abs(endPointX - startPointX) > 3 && Math.abs(endPointY - startPointY) > 3) {
                        lineimagewidth = lineendx - linestartx + 1;
                        lineimageheight = lineendy - linestarty + 1;
                    } else if (Math.abs(endPointX - startPointX) > 3 && Math.abs(endPointY - startPointY) <= 3) {
                        lineimagewidth = lineendx - linestartx + 1;
                        lineimageheight = lineWidth;
                    } else {
                        lineimagewidth = lineWidth;
                        lineimageheight = lineendy - linestarty + 1;
                    }

                    BufferedImage lineimage = new BufferedImage(lineimagewidth, lineimageheight, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d = lineimage.createGraphics();
                    // The alpha of 0 keeps the line image transparent, so only the dashes cover
                    // what is already drawn on the label.
                    g2d.setBackground(new Color(255, 255, 255, 0));
                    g2d.setColor(Color.black);
                    g2d.clearRect(0, 0, lineimage.getWidth(), lineimage.getHeight());

                    float dashwidth = 2f;
                    // The dash patterns are in dots. Style 1 and any style not listed below give
                    // 10 on, 6 off. Style 2 adds a short dash, style 3 adds two short dashes, and
                    // style 4 gives 4 on, 6 off.
                    float[] dash = new float[]{5 * dashwidth, 3 * dashwidth};
                    if (thiszmlabelobject.lineDashStyle == 2) {
                        dash = new float[]{5 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth};
                    } else if (thiszmlabelobject.lineDashStyle == 3) {
                        dash = new float[]{5 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth, 2 * dashwidth, 3 * dashwidth};
                    } else if (thiszmlabelobject.lineDashStyle == 4) {
                        dash = new float[]{2 * dashwidth, 3 * dashwidth};
                    }
                    BasicStroke dashed = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1F, dash, 0);
                    //Set the dashed stroke on the line image, not on the label
                    g2d.setStroke(dashed);
                    //draw in line image coordinates, relative to its origin (linestartx,linestarty)
                    g2d.drawLine(startPointX - linestartx + lineWidth / 2, startPointY - linestarty + lineWidth / 2, endPointX - linestartx + lineWidth / 2, endPointY - linestarty + lineWidth / 2);

                    g2d.dispose();
                    if (lineimage != null) {
                        labelgr.drawImage(lineimage, linestartx, linestarty, null);
                    }

                }
            } else if (thiszmlabelobject.ObjectName.startsWith("rectangle")) {
                int startPointX = (int) ((float) (thiszmlabelobject.startXposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int startPointY = (int) ((float) (thiszmlabelobject.startYposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                if (startPointX < 1) {
                    startPointX = 1;
                }
                if (startPointY < 1) {
                    startPointY = 1;
                }
                int endPointX = (int) ((float) (thiszmlabelobject.endXposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int endPointY = (int) ((float) (thiszmlabelobject.endYposition) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                int lineWidth = (int) ((float) (thiszmlabelobject.lineWidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);

                labelgr.setStroke(new BasicStroke(lineWidth));
                labelgr.setColor(Color.black);
                // rectangleclass 2 draws an ellipse inside the bounding box. Any other value draws
                // a rectangle. If the end point is before the start point, the width or height is
                // negative.
                if (thiszmlabelobject.rectangleclass == 2) {
                    labelgr.drawArc(startPointX, startPointY, endPointX - startPointX, endPointY - startPointY, 0, 360);
                } else {
                    labelgr.drawRect(startPointX, startPointY, endPointX - startPointX, endPointY - startPointY);
                }
            } else if (thiszmlabelobject.ObjectName.startsWith("image")) {
                Point imageStartPoint = new Point((int) ((float) (thiszmlabelobject.Xposition) * thiszmprinter.printerdpi / 25.4f + 0.5f), (int) ((float) (thiszmlabelobject.Yposition) * thiszmprinter.printerdpi / 25.4f + 0.5f));
                if (imageStartPoint.x < 1) {
                    imageStartPoint.x = 1;
                }
                if (imageStartPoint.y < 1) {
                    imageStartPoint.y = 1;
                }
                BufferedImage img;
                // An empty imagefilepath means the picture comes from imagedata. A path starting
                // with "http" in any letter case is read as a URL, and anything else is read as a
                // local file.
                if (thiszmlabelobject.imagefilepath.isEmpty()) {//draw image data
                    InputStream buffin = new ByteArrayInputStream(thiszmlabelobject.imagedata);
                    img = ImageIO.read(buffin);
                } else//draw image from file
                {
                    if (thiszmlabelobject.imagefilepath.toLowerCase().startsWith("http")) {
                        //load the image from the URL
                        img = ImageIO.read(new URL(thiszmlabelobject.imagefilepath));
                    } else {
                        //load the image from the local file
                        img = ImageIO.read(new File(thiszmlabelobject.imagefilepath));
                    }
                }

                // A null img means ImageIO found no reader for the data. The object is then
                // skipped without an error.
                if (img != null) {
                    int newwidth = 0;
                    int newheight = 0;
                    // A fixed size is given in millimetres and converted to dots. Otherwise the
                    // pixel size is multiplied by hscale and vscale. For example, 100 pixels at
                    // scale 1.5 become 150 dots.
                    if (thiszmlabelobject.imagefixedsize) {
                        //using specified fixed size to draw image
                        newwidth = (int) ((float) (thiszmlabelobject.imagefixedwidth) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                        newheight = (int) ((float) (thiszmlabelobject.imagefixedheight) * thiszmprinter.printerdpi / 25.4f + 0.5f);
                    } else {
                        //using original size to draw image with scale factor
                        if (thiszmlabelobject.hscale == 0)
                            thiszmlabelobject.hscale = thiszmlabelobject.scale;
                        if (thiszmlabelobject.vscale == 0)
                            thiszmlabelobject.vscale = thiszmlabelobject.scale;

                        newwidth = (int) (img.getWidth() * thiszmlabelobject.hscale + 0.5f);
                        newheight = (int) (img.getHeight() * thiszmlabelobject.vscale + 0.5f);
                    }

                    // A zero width or height would make the BufferedImage constructor throw, so
                    // the image is skipped and its source size is printed.
                    if (newwidth != 0 && newheight != 0) {
                        BufferedImage newimg = new BufferedImage(newwidth, newheight, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D newgraphics = newimg.createGraphics();
                        Image iimg = img.getScaledInstance(newwidth, newheight, Image.SCALE_DEFAULT);
                        newgraphics.drawImage(iimg, 0, 0, null);
                        newgraphics.dispose();
                        // Image rotation keeps the anchor at the corner that was top-left before
                        // turning. At 270 degrees the image rises from the anchor, at 180 it moves
                        // up and to the left, and at 90 it moves left.
                        if (thiszmlabelobject.direction == 3) {
                            newimg = rotateImage(newimg, 270);
                            imageStartPoint.y = imageStartPoint.y - newimg.getHeight();
                        } else if (thiszmlabelobject.direction == 2) {
                            newimg = rotateImage(newimg, 180);
                            imageStartPoint.x = imageStartPoint.x - newimg.getWidth();
                            imageStartPoint.y = imageStartPoint.y - newimg.getHeight();
                        } else if (thiszmlabelobject.direction == 1) {
                            newimg = rotateImage(newimg, 90);
                            imageStartPoint.x = imageStartPoint.x - newimg.getWidth();
                        }
                        // Unlike text and shapes, images are clamped only to dot 0 and not to dot
                        // 1.
                        if (imageStartPoint.x < 0) {
                            imageStartPoint.x = 0;
                        }
                        if (imageStartPoint.y < 0) {
                            imageStartPoint.y = 0;
                        }
                        labelgr.drawImage(newimg, imageStartPoint.x, imageStartPoint.y, null);
                    } else {
                        System.out.println(img.getWidth() + "," + img.getHeight() + "---0,0");
                    }

                }


            }

        }

    }







}
