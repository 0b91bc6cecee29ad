// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.lowagie.text.pdf.PdfPCell;

import java.util.ArrayList;
import java.util.List;

public class Cell {
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb background;

    public Cell add(Paragraph paragraph) {
        paragraphs.add(paragraph);
        return this;
    }

    public Cell setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Cell setBackgroundColor(DeviceRgb color) {
        background = color;
        return this;
    }

    public PdfPCell toOpenPdf() {
        PdfPCell cell = new PdfPCell();
        for (Paragraph p : paragraphs) cell.addElement(p.toOpenPdf(font, Float.MAX_VALUE));
        if (background != null) cell.setBackgroundColor(background.color);
        return cell;
    }
}
