/*
 * Builds a stock report as a PDF with iText on Android, mostly by drawing tables and text at fixed
 * coordinates on the writer's direct canvas rather than through the document's normal flow.
 * addTitlePage stores the Activity, draws the logo and heading, then hands off to
 * addQuotationTables, which lists every entry of ValueDAO's missing list row by row, starts new
 * pages by hand and ends with the signature footer. A second chain starts at addTotalTables and
 * runs through addAmountInWords and addTermsandConditions into addFooter, each passing the next a
 * y position lower on the page. State moves between calls only through static fields: the stored
 * Activity used for PrefUtils lookups, the running total_price, and the tax-inclusive total_words.
 * The remaining helpers add flowing tables, blank lines, a list and bitmap encodings.
 */
package com.solravia.iceadvance.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.List;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Every builder is static and shares the static fields below, so two reports built at once would
 * read and overwrite the same Activity and totals. Extending PdfPageEventHelper only matters if an
 * instance is registered as the writer's page event.
 */
public class StockPdf extends PdfPageEventHelper{
     /**
      * Text values shown by addContactsTable, addProjectNameTable and addTotalTables. This class
      * only reads them and never assigns them, so their contents must be in place before those
      * methods run. addTotalTables also passes discount to Float.parseFloat, so it must hold a
      * number such as "100".
      */
     static String contactperson,projectname,dono,payment,delivtime,invoice,dates,discount,address;
	 /**
	  * total_price is summed by addQuotationTables and shown as the sub total by addTotalTables.
	  * There, nettotal is set to the total after discount and total_words to that amount with tax
	  * added; addAmountInWords then spells out total_words.
	  */
	 static float total_price,total_words,nettotal;
    /**
     * The last logo that addTitlePage loaded, kept together with its JPEG bytes in byteArray.
     */
    static Drawable logoDrawable;
    static PdfWriter pdfWriters;
    static byte [] byteArray;
    /**
     * Set only by addTitlePage and read by the PrefUtils lookups in the contacts, project, totals
     * and terms builders, so addTitlePage has to run before any of those in the same process.
     */
    static Activity activitys;
/**
 * This stream is static and is reset at the start of each convertBitmapToString call.
 */
static ByteArrayOutputStream os=new ByteArrayOutputStream();
    /**
     * All fonts are Times Roman: 18 point for the report title and company name, 14 point for the
     * heading and detail lines, and 11 point for every table cell drawn on the canvas.
     */
    private  static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 11,
            Font.NORMAL, BaseColor.RED);
    private static Font subFontBOLD = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.NORMAL);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 11,
            Font.BOLD);
    private static Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 11,
            Font.NORMAL);
    /**
     * scaleAbsolute sets both sides independently, so a logo that is not 2:1 is stretched to 140
     * by 70 points.
     */
    private static float image_width=140f,image_height=70f;
    public PrefUtils preferences = new PrefUtils();

    /**
     * Only defers to PdfPageEventHelper, whose page hooks do nothing, so registering this class
     * adds no per-page drawing.
     */
    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        super.onStartPage(writer, document);

    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        super.onEndPage(writer, document);
    }



    /**
     * Writes fixed title, subject, keyword, author and creator strings into the document
     * information, whatever the report holds.
     */
    public static void addMetaData(Document document) {
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Author");
        document.addCreator("Sample Author");
    }

    /**
     * Entry point of the main report. Any failure while loading the logo is caught and printed, so
     * the page is then built without a logo. The heading text goes straight onto the canvas at
     * fixed points inside a 1300-point-high page, and the method ends by drawing all item rows and
     * the footer through addQuotationTables.
     */
    public static void addTitlePage(Activity activity, Document document, PdfWriter writer, String location)
            throws DocumentException {
        // Adding image
        try {
            activitys=activity;
            // The PNG file is tried first. createFromPath yields null when the file is missing,
            // which leads to the JPG attempt.
            logoDrawable = Drawable.createFromPath(Environment.getExternalStorageDirectory()+File.separator+"Tagit Ice Advance"+File.separator+File.separator+"logo.png");
            if(logoDrawable==null) {
                logoDrawable = Drawable.createFromPath(Environment.getExternalStorageDirectory()+File.separator+"Tagit Ice Advance"+File.separator+File.separator+"logo.jpg");
            }
            // If neither file loads, or the drawable is not a BitmapDrawable, this line throws.
            // The catch below absorbs it, and nothing further from this block is added to the
            // document.
            Bitmap bmp = ((BitmapDrawable)logoDrawable).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 so that iText receives a byte array.
            // JPEG keeps no alpha channel, so transparent parts of the logo do not stay
            // transparent.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
            Image myImg = null;
            try {
                // If this throws IOException, myImg stays null and the next line's call fails. The
                // outer catch then ends the logo step.
                myImg = Image.getInstance(byteArray);
            } catch (IOException e) {
                e.printStackTrace();
            }
            myImg.scaleAbsolute(image_width, image_height);      //Scale image's width and height
            myImg.setAlignment(Image.RIGHT);
            // The image is the only item added to the flowing document here; every line after the
            // catch is drawn at absolute coordinates.
            document.add(myImg);

        }
        catch(Exception e) {
              System.out.println("exception="+e);
        }
        // The date pattern is a two-digit day, three-letter month and four-digit year. The time
        // pattern is a 12-hour clock with seconds, an AM/PM marker and a leading space. Locale.US
        // keeps the month names and AM/PM markers in English on any device.
        SimpleDateFormat currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat currentTime = new SimpleDateFormat(" hh:mm:ss a", Locale.US);
        String Sdates = currentDate.format(Calendar.getInstance().getTime());
        String Stimes = currentTime.format(Calendar.getInstance().getTime());
        Phrase pSdates = new Phrase("MISSING REPORT", catFont);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, pSdates, 60, 1210, 0);
        Phrase pSTimes = new Phrase("Date: "+Sdates, subFontBOLD);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, pSTimes, 60, 1190, 0);

        Phrase pETimes = new Phrase("Time: "+Stimes,subFontBOLD);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, pETimes, 260, 1190, 0);
        Phrase pEdates = new Phrase(PrefUtils.getCompanyName(activitys), catFont);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, pEdates, 720, 1210, 0);
        Phrase pAddress = new Phrase("Location: "+location,subFontBOLD);
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, pAddress, 720, 1190, 0);

        // The item table starts at y=1125, just under these heading lines at 1210 and 1190.
        addQuotationTables(document,writer);

    }


    /**
     * Unlike the canvas-drawn builders, this adds content to the document's flow. Three
     * single-space lines push the detail table and the column header down from wherever the flow
     * currently stands.
     */
    public static void addContent(Activity activity, Document document, ArrayList<CloudHolder> cloudholderarray,
                                  ArrayList<CloudHolder> choosedlist, HashSet<ExtraHolder> extraholdersset) throws DocumentException {
        Paragraph preface = new Paragraph();
        // Three empty lines
        addEmptyLine(preface, 1);
        addEmptyLine(preface, 1);
        addEmptyLine(preface, 1);
        document.add(preface);
        addQuotDetails(document);
        addQuotationColumns(document);
    }

    /**
     * Four equal columns hold label and value pairs: bold labels, plain values and no borders.
     * That gives 16 cells in four rows of 25 points, and the last row has the client-address label
     * followed by three empty cells. The values are the literal strings written here, not report
     * data.
     */
    public static void addQuotDetails(Document document) throws BadElementException, DocumentException {
        PdfPTable table= new PdfPTable(4);
        table.setTotalWidth(120);
        try {
            // These widths are relative, so four equal numbers give each column a quarter of the
            // table's width.
            table.setWidths(new float[]{30f, 30f, 30f,30f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("Date", subFontBOLD));
        c1.setHorizontalAlignment(Element.ALIGN_LEFT);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(25);
        c1.setBorder(Rectangle.NO_BORDER);
        table.addCell(c1);
        PdfPCell c12 = new PdfPCell(new Phrase("02 Mar 2019 01:51PM", subFont));
        c12.setHorizontalAlignment(Element.ALIGN_LEFT);
        c12.setVerticalAlignment(Element.ALIGN_CENTER);
        c12.setFixedHeight(25);
        c12.setBorder(Rectangle.NO_BORDER);
        table.addCell(c12);
        PdfPCell c2 = new PdfPCell(new Phrase("Reference No", subFontBOLD));
        c2.setHorizontalAlignment(Element.ALIGN_LEFT);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(25);
        c2.setBorder(Rectangle.NO_BORDER);
        table.addCell(c2);
        PdfPCell c21 = new PdfPCell(new Phrase("R12345", subFont));
        c21.setHorizontalAlignment(Element.ALIGN_LEFT);
        c21.setVerticalAlignment(Element.ALIGN_CENTER);
        c21.setFixedHeight(25);
        c21.setBorder(Rectangle.NO_BORDER);
        table.addCell(c21);
        PdfPCell c3 = new PdfPCell(new Phrase("Client Name", subFontBOLD));
        c3.setHorizontalAlignment(Element.ALIGN_LEFT);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setFixedHeight(25);
        c3.setBorder(Rectangle.NO_BORDER);
        table.addCell(c3);
        PdfPCell c31 = new PdfPCell(new Phrase("client name", subFont));
        c31.setHorizontalAlignment(Element.ALIGN_LEFT);
        c31.setVerticalAlignment(Element.ALIGN_CENTER);
        c31.setFixedHeight(25);
        c31.setBorder(Rectangle.NO_BORDER);
        table.addCell(c31);
        PdfPCell c4 = new PdfPCell(new Phrase("Contact", subFontBOLD));
        c4.setHorizontalAlignment(Element.ALIGN_LEFT);
        c4.setVerticalAlignment(Element.ALIGN_CENTER);
        c4.setFixedHeight(25);
        c4.setBorder(Rectangle.NO_BORDER);
        table.addCell(c4);
        PdfPCell c41 = new PdfPCell(new Phrase("123456789", subFont));
        c41.setHorizontalAlignment(Element.ALIGN_LEFT);
        c41.setVerticalAlignment(Element.ALIGN_CENTER);
        c41.setFixedHeight(25);
        c41.setBorder(Rectangle.NO_BORDER);
        table.addCell(c41);
        PdfPCell c5 = new PdfPCell(new Phrase("Sales Person", subFontBOLD));
        c5.setHorizontalAlignment(Element.ALIGN_LEFT);
        c5.setVerticalAlignment(Element.ALIGN_CENTER);
        c5.setFixedHeight(25);
        c5.setBorder(Rectangle.NO_BORDER);
        table.addCell(c5);
        PdfPCell c51 = new PdfPCell(new Phrase("username", subFont));
        c51.setHorizontalAlignment(Element.ALIGN_LEFT);
        c51.setVerticalAlignment(Element.ALIGN_CENTER);
        c51.setFixedHeight(25);
        c51.setBorder(Rectangle.NO_BORDER);
        table.addCell(c51);

        PdfPCell c6 = new PdfPCell(new Phrase("Client TRN", subFontBOLD));
        c6.setHorizontalAlignment(Element.ALIGN_LEFT);
        c6.setVerticalAlignment(Element.ALIGN_CENTER);
        c6.setFixedHeight(25);
        c6.setBorder(Rectangle.NO_BORDER);
        table.addCell(c6);
        PdfPCell c61 = new PdfPCell(new Phrase("TRN12345", subFont));
        c61.setHorizontalAlignment(Element.ALIGN_LEFT);
        c61.setVerticalAlignment(Element.ALIGN_CENTER);
        c61.setFixedHeight(25);
        c61.setBorder(Rectangle.NO_BORDER);
        table.addCell(c61);

        PdfPCell c7 = new PdfPCell(new Phrase("Client Address", subFontBOLD));
        c7.setHorizontalAlignment(Element.ALIGN_LEFT);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setFixedHeight(25);
        c7.setBorder(Rectangle.NO_BORDER);
        table.addCell(c7);
        PdfPCell c71 = new PdfPCell(new Phrase("", subFont));
        c71.setHorizontalAlignment(Element.ALIGN_LEFT);
        c71.setVerticalAlignment(Element.ALIGN_CENTER);
        c71.setFixedHeight(25);
        c71.setBorder(Rectangle.NO_BORDER);
        table.addCell(c71);
        PdfPCell c8 = new PdfPCell(new Phrase("", subFontBOLD));
        c8.setHorizontalAlignment(Element.ALIGN_LEFT);
        c8.setVerticalAlignment(Element.ALIGN_CENTER);
        c8.setFixedHeight(25);
        c8.setBorder(Rectangle.NO_BORDER);
        table.addCell(c8);
        PdfPCell c81 = new PdfPCell(new Phrase("", subFont));
        c81.setHorizontalAlignment(Element.ALIGN_LEFT);
        c81.setVerticalAlignment(Element.ALIGN_CENTER);
        c81.setFixedHeight(25);
        c81.setBorder(Rectangle.NO_BORDER);
        table.addCell(c81);
        document.add(table);
    }

    /**
     * Adds one 25-point header row of six bordered columns to the flow. The relative widths 80,
     * 300, 30, 50, 70 and 70 add up to the 600-point total width, so the Description column gets
     * half of it.
     */
    public static void addQuotationColumns(Document document) throws BadElementException, DocumentException {
        PdfPTable table= new PdfPTable(6);
        table.setTotalWidth(600);
        try {
            table.setWidths(new float[]{80f,300f,30f, 50f, 70f, 70f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("Item Code", subFontBOLD));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(25);
        table.addCell(c1);
        PdfPCell c2 = new PdfPCell(new Phrase("Description", subFont));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(25);
        table.addCell(c2);
        PdfPCell c7 = new PdfPCell(new Phrase("UOM", subFontBOLD));
        c7.setHorizontalAlignment(Element.ALIGN_CENTER);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setFixedHeight(25);
        table.addCell(c7);
        PdfPCell c6 = new PdfPCell(new Phrase("Unit Price", subFont));
        c6.setHorizontalAlignment(Element.ALIGN_CENTER);
        c6.setVerticalAlignment(Element.ALIGN_CENTER);
        c6.setFixedHeight(25);
        table.addCell(c6);
        PdfPCell c8 = new PdfPCell(new Phrase("Qty", subFontBOLD));
        c8.setHorizontalAlignment(Element.ALIGN_CENTER);
        c8.setVerticalAlignment(Element.ALIGN_CENTER);
        c8.setFixedHeight(25);
        table.addCell(c8);
        PdfPCell c9 = new PdfPCell(new Phrase("Extended Price", subFontBOLD));
        c9.setHorizontalAlignment(Element.ALIGN_CENTER);
        c9.setVerticalAlignment(Element.ALIGN_CENTER);
        c9.setFixedHeight(25);
        table.addCell(c9);
        document.add(table);
    }

    /**
     * Adds a numbered, non-lettered list with a 10-point symbol indent and three fixed items to
     * the given section.
     */
    public static void createList(Section subCatPart) {
        List list = new List(true, false, 10);
        list.add(new ListItem("First point"));
        list.add(new ListItem("Second point"));
        list.add(new ListItem("Third point"));
        subCatPart.add(list);
    }

    /**
     * Each pass adds a paragraph holding one space, which takes the height of one text line. A
     * number of zero or less adds nothing.
     */
    public static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * The PNG bytes go to the shared os stream. The returned string is the Base64 text of those
     * bytes.
     */
    public static String convertBitmapToString(Bitmap bitmap) {
        // Without the reset, each call's PNG bytes would be appended after the previous call's
        // bytes in the shared stream, and the Base64 text would grow with every bitmap. Because
        // the buffer is shared, two calls must not run at the same time.
        os.reset();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        // Base64.DEFAULT wraps the output with line breaks, so the string contains newlines for
        // any image longer than one 76-character line.
        return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns raw JPEG bytes at quality 25, not text. Each call uses its own stream, so unlike
     * convertBitmapToString it touches no shared state.
     */
    public static byte[] BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        byte[] b = baos.toByteArray();
        return b;
    }

    /**
     * Draws a two-by-two grid with the labels Date and Time above the current date and time. The
     * document argument is not drawn into; everything goes to the writer's canvas.
     */
    public static void addRightTable(Document document, PdfWriter writer) throws BadElementException, DocumentException {
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(2);
        table.setTotalWidth(220);
        try {
            table.setWidths(new float[]{110f, 110f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        SimpleDateFormat currentDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat currentTime = new SimpleDateFormat(" hh:mm:ss a", Locale.US);
        String Sdates = currentDate.format(Calendar.getInstance().getTime());
        String Stimes = currentTime.format(Calendar.getInstance().getTime());
        PdfPCell c1 = new PdfPCell(new Phrase("Date", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(16);
        table.addCell(c1);
        PdfPCell c2 = new PdfPCell(new Phrase("Time", smallBold));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(16);
        table.addCell(c2);
        PdfPCell c3 = new PdfPCell(new Phrase(Sdates, smallFont));
        c3.setHorizontalAlignment(Element.ALIGN_CENTER);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setFixedHeight(16);
        table.addCell(c3);
        PdfPCell c4 = new PdfPCell(new Phrase(Stimes, smallFont));
        c4.setHorizontalAlignment(Element.ALIGN_CENTER);
        c4.setVerticalAlignment(Element.ALIGN_CENTER);
        c4.setFixedHeight(16);
        table.addCell(c4);

        // Column end -1 and row end -1 select every column and row. The y value is the table's top
        // edge, so the two 16-point rows cover y=1175 down to 1143, starting at x=60.
        table.writeSelectedRows(0, -1, 0, -1, 60, 1175, cb);
    }

    /**
     * Six bordered-off label and value rows of 16 points each, with column widths 90 and 320 that
     * add up to the 410 total. The values come from PrefUtils lookups through the stored Activity
     * and from the static address and contactperson fields.
     */
    public static void addContactsTable(Document document, PdfWriter writer) throws BadElementException, DocumentException {
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(2);
        table.setTotalWidth(410);
        try {
            table.setWidths(new float[]{90f, 320f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("Client Name", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_LEFT);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(16);
        c1.setBorder(Rectangle.NO_BORDER);
        table.addCell(c1);
        String sname = PrefUtils.getClientName(activitys);
        // Concatenating with the empty string turns a null client name into the text "null"
        // instead of passing null to the Phrase.
        PdfPCell c2 = new PdfPCell(new Phrase(""+sname, smallFont));
        c2.setHorizontalAlignment(Element.ALIGN_LEFT);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(16);
        c2.setBorder(Rectangle.NO_BORDER);
        table.addCell(c2);

        PdfPCell c3 = new PdfPCell(new Phrase("Address", smallBold));
        c3.setHorizontalAlignment(Element.ALIGN_LEFT);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setFixedHeight(16);
        c3.setBorder(Rectangle.NO_BORDER);
        table.addCell(c3);
        PdfPCell c4 = new PdfPCell(new Phrase(address, smallFont));
        c4.setHorizontalAlignment(Element.ALIGN_LEFT);
        c4.setVerticalAlignment(Element.ALIGN_CENTER);
        c4.setFixedHeight(16);
        c4.setBorder(Rectangle.NO_BORDER);
        table.addCell(c4);

        PdfPCell c5 = new PdfPCell(new Phrase("Contact No", smallBold));
        c5.setHorizontalAlignment(Element.ALIGN_LEFT);
        c5.setVerticalAlignment(Element.ALIGN_CENTER);
        c5.setFixedHeight(16);
        c5.setBorder(Rectangle.NO_BORDER);
        table.addCell(c5);
        PdfPCell c6 = new PdfPCell(new Phrase(PrefUtils.getMobileNumber(activitys), smallFont));
        c6.setHorizontalAlignment(Element.ALIGN_LEFT);
        c6.setVerticalAlignment(Element.ALIGN_CENTER);
        c6.setFixedHeight(16);
        c6.setBorder(Rectangle.NO_BORDER);
        table.addCell(c6);

        PdfPCell c7 = new PdfPCell(new Phrase("Contact Person", smallBold));
        c7.setHorizontalAlignment(Element.ALIGN_LEFT);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setFixedHeight(16);
        c7.setBorder(Rectangle.NO_BORDER);
        table.addCell(c7);
        PdfPCell c8 = new PdfPCell(new Phrase(contactperson, smallFont));
        c8.setHorizontalAlignment(Element.ALIGN_LEFT);
        c8.setVerticalAlignment(Element.ALIGN_CENTER);
        c8.setFixedHeight(16);
        c8.setBorder(Rectangle.NO_BORDER);
        table.addCell(c8);

        PdfPCell c9 = new PdfPCell(new Phrase("Email", smallBold));
        c9.setHorizontalAlignment(Element.ALIGN_LEFT);
        c9.setVerticalAlignment(Element.ALIGN_CENTER);
        c9.setFixedHeight(16);
        c9.setBorder(Rectangle.NO_BORDER);
        table.addCell(c9);
        PdfPCell c10 = new PdfPCell(new Phrase(PrefUtils.getQuotEmail(activitys), smallFont));
        c10.setHorizontalAlignment(Element.ALIGN_LEFT);
        c10.setVerticalAlignment(Element.ALIGN_CENTER);
        c10.setFixedHeight(16);
        c10.setBorder(Rectangle.NO_BORDER);
        table.addCell(c10);

        PdfPCell c11 = new PdfPCell(new Phrase("Client TRN", smallBold));
        c11.setHorizontalAlignment(Element.ALIGN_LEFT);
        c11.setVerticalAlignment(Element.ALIGN_CENTER);
        c11.setFixedHeight(16);
        c11.setBorder(Rectangle.NO_BORDER);
        table.addCell(c11);
        PdfPCell c12 = new PdfPCell(new Phrase(new PrefUtils().getClientTrn(activitys), smallFont));
        c12.setHorizontalAlignment(Element.ALIGN_LEFT);
        c12.setVerticalAlignment(Element.ALIGN_CENTER);
        c12.setFixedHeight(16);
        c12.setBorder(Rectangle.NO_BORDER);
        table.addCell(c12);

        // The top edge is at y=1130, and the six rows span 96 points, down to 1034. The table
        // covers x=70 to 480.
        table.writeSelectedRows(0, -1, 0, -1, 70, 1130, cb);
    }

    /**
     * Four label and value rows with widths 110 and 300, drawn beside the contacts table at the
     * same top edge. Three values come from static fields and the sales person comes from
     * PrefUtils.
     */
    public static void addProjectNameTable(Document document, PdfWriter writer) throws BadElementException, DocumentException {
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(2);
        table.setTotalWidth(410);
        try {
            table.setWidths(new float[]{110f, 300f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("Project Name", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_LEFT);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(16);
        c1.setBorder(Rectangle.NO_BORDER);
        table.addCell(c1);
        PdfPCell c11 = new PdfPCell(new Phrase(projectname, smallFont));
        c11.setHorizontalAlignment(Element.ALIGN_LEFT);
        c11.setVerticalAlignment(Element.ALIGN_CENTER);
        c11.setFixedHeight(16);
        c11.setBorder(Rectangle.NO_BORDER);
        table.addCell(c11);

        PdfPCell c2 = new PdfPCell(new Phrase("Terms of Payment", smallBold));
        c2.setHorizontalAlignment(Element.ALIGN_LEFT);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(16);
        c2.setBorder(Rectangle.NO_BORDER);
        table.addCell(c2);
        PdfPCell c22 = new PdfPCell(new Phrase(payment, smallFont));
        c22.setHorizontalAlignment(Element.ALIGN_LEFT);
        c22.setVerticalAlignment(Element.ALIGN_CENTER);
        c22.setFixedHeight(16);
        c22.setBorder(Rectangle.NO_BORDER);
        table.addCell(c22);

        PdfPCell c3 = new PdfPCell(new Phrase("Delivery Time", smallBold));
        c3.setHorizontalAlignment(Element.ALIGN_LEFT);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setFixedHeight(16);
        c3.setBorder(Rectangle.NO_BORDER);
        table.addCell(c3);
        PdfPCell c33 = new PdfPCell(new Phrase(delivtime, smallFont));
        c33.setHorizontalAlignment(Element.ALIGN_LEFT);
        c33.setVerticalAlignment(Element.ALIGN_CENTER);
        c33.setFixedHeight(16);
        c33.setBorder(Rectangle.NO_BORDER);
        table.addCell(c33);

        PdfPCell c4 = new PdfPCell(new Phrase("Sales Person", smallBold));
        c4.setHorizontalAlignment(Element.ALIGN_LEFT);
        c4.setVerticalAlignment(Element.ALIGN_CENTER);
        c4.setFixedHeight(16);
        c4.setBorder(Rectangle.NO_BORDER);
        table.addCell(c4);
        PdfPCell c44 = new PdfPCell(new Phrase(new PrefUtils().getUserName(activitys), smallFont));
        c44.setHorizontalAlignment(Element.ALIGN_LEFT);
        c44.setVerticalAlignment(Element.ALIGN_CENTER);
        c44.setFixedHeight(16);
        c44.setBorder(Rectangle.NO_BORDER);
        table.addCell(c44);

        // x=495 puts this table 15 points to the right of the contacts table, which ends at
        // x=70+410=480.
        table.writeSelectedRows(0, -1, 0, -1, 495, 1130, cb);
    }


    /**
     * Draws the grey header row, then each entry of ValueDAO's missing list as its own row, moving
     * a y cursor down by each row's height. The tables are 762 points wide at x=70, so they end at
     * x=832, inside the 850 right edge of the frame rectangle. The method also rebuilds
     * total_price and finishes by placing the signature footer.
     */
    public static void addQuotationTables(Document document, PdfWriter writer) throws BadElementException, DocumentException {
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(7);
        table.setTotalWidth(762);
        float[] columnWidths = new float[]{80f,80f,200f,80f, 80f,80f,80f};
        // The frame's corners are (50,50) and (850,1250), a 50-point inset inside the 900 by 1300
        // page size in rect2. It is added with its borders switched off.
        Rectangle rect = new Rectangle(50, 50, 850, 1250,0);
        System.out.println("@@@width=900");
        System.out.println("@@@height=1300");
        Rectangle rect2 = new Rectangle(900, 1300);
        rect.setBorder(Rectangle.NO_BORDER);
        rect.setBorderWidth(1);
        // A light grey background, used only for the header cells.
        BaseColor myColor = new BaseColor(216, 216, 216);
        try {
            table.setWidths(columnWidths);
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("No", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(16);
        c1.setBackgroundColor(myColor);
        table.addCell(c1);
        PdfPCell c2 = new PdfPCell(new Phrase("Code", smallBold));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(16);
        c2.setBackgroundColor(myColor);
        table.addCell(c2);
        PdfPCell c7 = new PdfPCell(new Phrase("Description", smallBold));
        c7.setHorizontalAlignment(Element.ALIGN_CENTER);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setFixedHeight(16);
        c7.setBackgroundColor(myColor);
        table.addCell(c7);
        PdfPCell c6 = new PdfPCell(new Phrase("CATEGORY", smallBold));
        c6.setHorizontalAlignment(Element.ALIGN_CENTER);
        c6.setVerticalAlignment(Element.ALIGN_CENTER);
        c6.setFixedHeight(16);
        c6.setBackgroundColor(myColor);
        table.addCell(c6);
        PdfPCell c8 = new PdfPCell(new Phrase("Rate", smallBold));
        c8.setHorizontalAlignment(Element.ALIGN_CENTER);
        c8.setVerticalAlignment(Element.ALIGN_CENTER);
        c8.setFixedHeight(16);
        c8.setBackgroundColor(myColor);
        table.addCell(c8);
        PdfPCell c9 = new PdfPCell(new Phrase("Branch", smallBold));
        c9.setHorizontalAlignment(Element.ALIGN_CENTER);
        c9.setVerticalAlignment(Element.ALIGN_CENTER);
        c9.setFixedHeight(16);
        c9.setBackgroundColor(myColor);
        table.addCell(c9);
        PdfPCell c10 = new PdfPCell(new Phrase("Pcs", smallBold));
        c10.setHorizontalAlignment(Element.ALIGN_CENTER);
        c10.setVerticalAlignment(Element.ALIGN_CENTER);
        c10.setFixedHeight(16);
        c10.setBackgroundColor(myColor);
        table.addCell(c10);
        int fcurrentpos=1125;
        System.out.println("@@@@Fcurrentpos="+fcurrentpos);
        // This form of writeSelectedRows draws rows 0 up to but not including 1, so only the
        // header row, with its top at y=1125.
        table.writeSelectedRows(0, 1, 70, fcurrentpos, cb);

        PdfPTable table2= new PdfPTable(7);
        table2.setTotalWidth(762);
        table2.setSplitLate(false);
        int scurrentpos=1125;
        System.out.println("@@@@Scurrentpos="+scurrentpos);
        table2.setSplitRows(true);
        table2.setWidths(columnWidths);
        // Each element becomes one table row, numbered from 1. An empty list leaves just the
        // header, and the footer follows straight below it.
        ArrayList<CloudHolder> finallocstockarrayList = ValueDAO.getInstance().getMissingList();
        // The header row's fixed height is 16, so the first data row's top edge is 1125-16=1109.
        int icurrentpos= (int) (fcurrentpos-table.getTotalHeight());
        // Reset because the field is static; without it, a second report in the same process would
        // add onto the first report's sum.
        total_price=0;
        for(int i=0;i<finallocstockarrayList.size();i++) {
            PdfPCell c11 = new PdfPCell(new Phrase((i + 1) + "", smallFont));
            c11.setHorizontalAlignment(Element.ALIGN_CENTER);
            c11.setVerticalAlignment(Element.ALIGN_CENTER);
            // Rows are at least 30 points high and grow when the 200-point-wide Description cell
            // wraps onto more lines.
            c11.setMinimumHeight(30);
            table2.addCell(c11);
            PdfPCell c12 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getItem_Code(), smallFont));
            c12.setHorizontalAlignment(Element.ALIGN_CENTER);
            c12.setVerticalAlignment(Element.ALIGN_CENTER);
            c12.setMinimumHeight(30);
            table2.addCell(c12);
            PdfPCell c71 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getItem_Description(), smallFont));
            c71.setHorizontalAlignment(Element.ALIGN_CENTER);
            c71.setVerticalAlignment(Element.ALIGN_CENTER);
            c71.setMinimumHeight(30);
            table2.addCell(c71);
            PdfPCell c61 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getCategory()+"", smallFont));
            c61.setHorizontalAlignment(Element.ALIGN_CENTER);
            c61.setVerticalAlignment(Element.ALIGN_CENTER);
            c61.setMinimumHeight(30);
            table2.addCell(c61);
            PdfPCell c81 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getTag_Price()+"", smallFont));
            c81.setHorizontalAlignment(Element.ALIGN_CENTER);
            c81.setVerticalAlignment(Element.ALIGN_CENTER);
            c81.setMinimumHeight(30);
            table2.addCell(c81);
            PdfPCell c91 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getLocation_Name()+"", smallFont));
            c91.setHorizontalAlignment(Element.ALIGN_CENTER);
            c91.setVerticalAlignment(Element.ALIGN_CENTER);
            c91.setMinimumHeight(30);
            table2.addCell(c91);
            PdfPCell c101 = new PdfPCell(new Phrase(finallocstockarrayList.get(i).getQty()+"", smallFont));
            c101.setHorizontalAlignment(Element.ALIGN_CENTER);
            c101.setVerticalAlignment(Element.ALIGN_CENTER);
            c101.setMinimumHeight(30);
            table2.addCell(c101);
            // Only row i, the one just added, is drawn, with its top edge at the current cursor.
            table2.writeSelectedRows(i, i+1, 70, icurrentpos, cb);


            System.out.println("@@@" + i + "@@@@icurrentpos=" + icurrentpos);

            // Continue on a new page once the rows reach the bottom of the page
            if (icurrentpos<=149) {
                // When every row is 30 points high, the cursor goes 1109, 1079 and so on, and row
                // index 32 is drawn at 1109-960=149. That row triggers the new page.
                document.newPage();
                document.setPageSize(rect2);
                document.add(rect);
                // After the reset, the next row's top becomes 1200 minus the height of the row
                // just drawn, for example 1170 with a 30-point row.
                icurrentpos=1200;
            }


            // The subtraction comes after the page check, so the row that triggered the break is
            // subtracted from the fresh 1200 start and not from the old page's position.
            icurrentpos=(int) (icurrentpos-table2.getRowHeight(i));
            System.out.println("#@@@" + i + "@@@@icurrentpos=" + icurrentpos);

            System.out.println("@@@tableheight=-" + table2.getRowHeight(1));
            // Adds tag price times gross weight for each entry; for example, a price of 50 and a
            // gross weight of 2.5 add 125. The table itself shows the price and the quantity, not
            // the weight.
            total_price=total_price+finallocstockarrayList.get(i).getTag_Price()*finallocstockarrayList.get(i).getGross_Wt();
        }
        // addFooter also needs its argument minus 90 to exceed 50. A cursor of exactly 140
        // therefore passes this test, but addFooter then starts another page and draws the footer
        // at y=200.
        if(icurrentpos>=140) {
            addFooter(document,writer,icurrentpos);
        }
        else {
            document.newPage();
            document.setPageSize(rect2);
            document.add(rect);
            // On a fresh page, the footer's start of 1200 puts its row at 1200-90=1110.
            addFooter(document,writer,1200);
        }
    }

    /**
     * Lays three tables side by side with their tops at ycord: a 100-point box for the document
     * number at x=70 to 451, five 20-point labels at x=451 to 705, and five 20-point values at
     * x=705 to 832. Together they span the same 762 points as the item table. It then continues to
     * the amount in words below them.
     */
    public static void addTotalTables(Document document, PdfWriter writer,int ycord) {
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(1);
        table.setTotalWidth(381);
        float[] columnWidths = new float[]{381f};
        try {
            table.setWidths(columnWidths);
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c12 = new PdfPCell(new Phrase("DO Num:"+dono, smallBold));
        c12.setHorizontalAlignment(Element.ALIGN_LEFT);
        c12.setVerticalAlignment(Element.ALIGN_CENTER);
        c12.setFixedHeight(100);
        table.addCell(c12);
        int currentpos= ycord;
        // Column range 0 to -1 means every column, and rows 0 to 1 means only the single
        // document-number row.
        table.writeSelectedRows(0, -1, 0, 1, 70, currentpos, cb);

        PdfPTable table2= new PdfPTable(1);
        table2.setTotalWidth(254);
        PdfPCell c1 = new PdfPCell(new Phrase("Sub Total", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_LEFT);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setFixedHeight(20);
        table2.addCell(c1);
        PdfPCell c2 = new PdfPCell(new Phrase("Less Discount", smallBold));
        c2.setHorizontalAlignment(Element.ALIGN_LEFT);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setFixedHeight(20);
        table2.addCell(c2);
        PdfPCell c7 = new PdfPCell(new Phrase("Total Amount", smallBold));
        c7.setHorizontalAlignment(Element.ALIGN_LEFT);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setFixedHeight(20);
        table2.addCell(c7);
        PdfPCell c71 = new PdfPCell(new Phrase("Add VAT.", smallBold));
        c71.setHorizontalAlignment(Element.ALIGN_LEFT);
        c71.setVerticalAlignment(Element.ALIGN_CENTER);
        c71.setFixedHeight(20);
        table2.addCell(c71);
        // Four 20-point rows below ycord. addAmountInWords takes off another 20, so its row's top
        // lands at ycord-100, exactly where the 100-point box and the five 20-point label rows
        // end.
        int icurrentpos= ycord-20-20-20-20;
        PdfPCell c8 = new PdfPCell(new Phrase("Net Total", smallBold));
        c8.setHorizontalAlignment(Element.ALIGN_LEFT);
        c8.setVerticalAlignment(Element.ALIGN_CENTER);
        c8.setFixedHeight(20);
        table2.addCell(c8);
        // Rows 0 to 5 draw all five label rows, starting where the 381-point box ends
        // (70+381=451).
        table2.writeSelectedRows(0, -1, 0, 5, 451, currentpos, cb);

        PdfPTable table3= new PdfPTable(1);
        table3.setTotalWidth(127);
        PdfPCell c3 = new PdfPCell(new Phrase(total_price+"", smallBold));
        c3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setFixedHeight(20);
        table3.addCell(c3);
        PdfPCell c4 = new PdfPCell(new Phrase(discount, smallBold));
        c4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c4.setVerticalAlignment(Element.ALIGN_CENTER);
        c4.setFixedHeight(20);
        table3.addCell(c4);
        // The total after discount. A discount that is not a number makes Float.parseFloat throw,
        // and this stops the whole totals chain.
        PdfPCell c51 = new PdfPCell(new Phrase((total_price-Float.parseFloat(discount))+"", smallBold));
        c51.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c51.setVerticalAlignment(Element.ALIGN_CENTER);
        c51.setFixedHeight(20);
        table3.addCell(c51);
        // The tax value is shown as stored; it is treated as a percentage in the net total below.
        PdfPCell c61 = new PdfPCell(new Phrase(PrefUtils.getTaxValue(activitys)+"", smallBold));
        c61.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c61.setVerticalAlignment(Element.ALIGN_CENTER);
        c61.setFixedHeight(20);
        table3.addCell(c61);
        float f = PrefUtils.getTaxValue(activitys);
        float g = (total_price-Float.parseFloat(discount));
        nettotal=g;
        // With a sub total of 1000, a discount of "100" and a tax value of 5, g is 900, nettotal
        // is 900 and total_words is 900+5*900/100=945. The last row shows this as 945.0.
        total_words=g+f*g/100;
        PdfPCell c72 = new PdfPCell(new Phrase(total_words+"", smallBold));
        c72.setHorizontalAlignment(Element.ALIGN_RIGHT);
        c72.setVerticalAlignment(Element.ALIGN_CENTER);
        c72.setFixedHeight(20);
        table3.addCell(c72);


        // 451+254 puts the value column at x=705, and with a 127-point width it ends at 832,
        // matching the right edge of the 762-point item table.
        table3.writeSelectedRows(0, -1, 0, 5, 705, currentpos, cb);

        addAmountInWords(document,writer,icurrentpos);

    }

    /**
     * Draws one full-width 20-point row whose top is 20 below the given y, then passes that same y
     * on to the terms section.
     */
    public static void addAmountInWords(Document document, PdfWriter writer, int i) {
        int icurrentpos= i-20;
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(1);
        PdfPTable table2= new PdfPTable(1);
        table2.setTotalWidth(762);
        // The cast drops the fraction, so 945.6 is spelled as 945. It also means addTotalTables
        // must run first, because it is what sets total_words.
        String words = EnglishNumberToWords.convert((int)total_words);
        PdfPCell c11 = new PdfPCell(new Phrase("Amount in Words     "+words, smallBold));
        c11.setHorizontalAlignment(Element.ALIGN_LEFT);
        c11.setVerticalAlignment(Element.ALIGN_CENTER);
        c11.setFixedHeight(20);
        table2.addCell(c11);

        // Only the first row is drawn; its top is at i-20 and it spans x=70 to 832.
        table2.writeSelectedRows(0, -1, 0, 1, 70, icurrentpos, cb);
        addTermsandConditions(document,writer,icurrentpos);

    }

    /**
     * Starts 30 below the amount row. The heading and terms text are drawn on the current page
     * only while the text's bottom stays above y=280; otherwise both move to the top of a new
     * page. The footer then follows 50 points below the text.
     */
    public static void addTermsandConditions(Document document, PdfWriter writer, int i) {
        int icurrentpos= i-30;
        Rectangle rect = new Rectangle(50, 50, 850, 1250,0);
        System.out.println("@@@width=900");
        System.out.println("@@@height=1300");
        rect.setBorder(Rectangle.NO_BORDER);
        rect.setBorderWidth(1);

        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(1);
        PdfPTable table3= new PdfPTable(1);
        table3.setTotalWidth(762);

        PdfPCell c3 = new PdfPCell(new Phrase("Terms and Conditions", smallBold));
        c3.setHorizontalAlignment(Element.ALIGN_LEFT);
        c3.setVerticalAlignment(Element.ALIGN_CENTER);
        c3.setBorder(Rectangle.NO_BORDER);
        c3.setFixedHeight(20);
        table3.addCell(c3);

        PdfPTable table2= new PdfPTable(1);
        table2.setTotalWidth(762);

        // No font is passed, so the terms text uses the Phrase default font rather than the Times
        // Roman fonts above, and its row grows with the text from a 30-point minimum.
        PdfPCell c11 = new PdfPCell(new Phrase(new PrefUtils().getTermsAndConditions(activitys)));
        c11.setHorizontalAlignment(Element.ALIGN_LEFT);
        c11.setVerticalAlignment(Element.ALIGN_CENTER);
        c11.setBorder(Rectangle.NO_BORDER);
        c11.setMinimumHeight(30);
        table2.addCell(c11);
        int ycord=0;

        System.out.println("@@@table height="+table2.getRowHeight(0));
        // Example: with a start of 600 and a 40-point text row, 600-40=560 is above 280. The
        // heading is drawn at 600, the text at 580, and ycord ends at 540, so the footer is asked
        // for 490 and drawn at 400.
        if(icurrentpos-table2.getRowHeight(0)>280) {
            System.out.println("@@@ypos="+icurrentpos);
            table3.writeSelectedRows(0, -1, 0, 1, 70, icurrentpos, cb);
            icurrentpos=icurrentpos-20;
            System.out.println("@@@ypos="+icurrentpos);
            ycord=icurrentpos;
            table2.writeSelectedRows(0, -1, 0, 1, 70, ycord, cb);
            ycord= (int) (ycord-table2.getRowHeight(0));

        }
        else {
            // The new page gets the frame rectangle but no setPageSize call, unlike the page
            // breaks in addQuotationTables.
            document.newPage();
            try {
                document.add(rect);
            }
            catch(DocumentException ex) {
                ex.printStackTrace();
            }
            table3.writeSelectedRows(0, -1, 0, 1, 70, 1200, cb);
            // The text starts 20 below the heading at 1200, the heading's fixed row height.
            ycord=1180;
            table2.writeSelectedRows(0, -1, 0, 1, 70, ycord, cb);
            ycord= (int) (ycord-table2.getRowHeight(0));
        }


        // The 50-point gap here and the 90 subtracted in addFooter leave 140 points between the
        // end of the terms text and the top of the signature row.
        addFooter(document,writer,ycord-50);

    }

    /**
     * Draws four centred, borderless signature labels in equal 190-point columns across 760 of the
     * table's 762 points. The row goes 90 points below the given y, or on a new page when that
     * point is not above y=50.
     */
    public static void addFooter(Document document, PdfWriter writer, int i) {
        Rectangle rect = new Rectangle(50, 50, 850, 1250,0);
        System.out.println("@@@width=900");
        System.out.println("@@@height=1300");
        rect.setBorder(Rectangle.NO_BORDER);
        rect.setBorderWidth(1);
        PdfContentByte cb = writer.getDirectContent();
        PdfPTable table= new PdfPTable(4);
        table.setTotalWidth(762);
        try {
            table.setWidths(new float[]{190f, 190f, 190f, 190f});
        }catch(DocumentException ex) {
            System.out.println("exception="+ex.getMessage());
            System.out.println("exception="+ex.getLocalizedMessage());
        }
        PdfPCell c1 = new PdfPCell(new Phrase("Stock In Charge", smallBold));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setBorder(Rectangle.NO_BORDER);
        c1.setFixedHeight(20);
        table.addCell(c1);
        PdfPCell c2 = new PdfPCell(new Phrase("Accountant", smallBold));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        c2.setVerticalAlignment(Element.ALIGN_CENTER);
        c2.setBorder(Rectangle.NO_BORDER);
        c2.setFixedHeight(20);
        table.addCell(c2);
        PdfPCell c7 = new PdfPCell(new Phrase("Checked By", smallBold));
        c7.setHorizontalAlignment(Element.ALIGN_CENTER);
        c7.setVerticalAlignment(Element.ALIGN_CENTER);
        c7.setBorder(Rectangle.NO_BORDER);
        c7.setFixedHeight(20);
        table.addCell(c7);
        PdfPCell c6 = new PdfPCell(new Phrase("Authorised By", smallBold));
        c6.setHorizontalAlignment(Element.ALIGN_CENTER);
        c6.setVerticalAlignment(Element.ALIGN_CENTER);
        c6.setBorder(Rectangle.NO_BORDER);
        c6.setFixedHeight(20);
        table.addCell(c6);
        System.out.println("@@@table height="+table.getRowHeight(0));

        System.out.println("@@@@@@@ypos="+i);
        // The footer row is placed only when its top stays above y=50, which leaves room for its
        // 20-point row inside the frame. For example, i=500 draws it at 410, while i=140 gives 50
        // and takes the new-page branch.
        if(i-90>50) {
            int ycord= i-90;
            System.out.println("@@@ypos="+ycord);
            table.writeSelectedRows(0, -1, 0, 1, 70, ycord, cb);
            System.out.println("@@@1ypos="+ycord);
            System.out.println("@@@ypos="+ycord);
        }
        else {
            document.newPage();
            try {
                document.add(rect);
            }
            catch(DocumentException ex) {
                ex.printStackTrace();
            }
            // On the new page, the footer row is drawn at a fixed top of y=200, whatever i was.
            table.writeSelectedRows(0, -1, 0, 1, 70, 200, cb);
            System.out.println("@@@ypos="+200);
            System.out.println("@@@ypos="+80);
        }

    }



}
