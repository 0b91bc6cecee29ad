// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {
    private final String text;
    private final List<Image> images = new ArrayList<>();
    private PdfFont font;
    private DeviceRgb color;
    private float size = 12;
    private TextAlignment alignment;

    public Paragraph() {
        this("");
    }

    public Paragraph(String text) {
        this.text = text;
    }

    public Paragraph add(Image image) {
        images.add(image);
        return this;
    }

    public Paragraph setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Paragraph setFontColor(DeviceRgb color) {
        this.color = color;
        return this;
    }

    public Paragraph setFontSize(float size) {
        this.size = size;
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** A paragraph with no font of its own takes the one of the cell that holds it. */
    public com.lowagie.text.Paragraph toOpenPdf(PdfFont inherited, float width) {
        PdfFont f = font != null ? font : inherited;
        Font pdfFont = f == null ? new Font(Font.HELVETICA, size) : new Font(f.baseFont, size);
        if (color != null) pdfFont.setColor(color.color);
        com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph(text, pdfFont);
        if (alignment == TextAlignment.CENTER) p.setAlignment(Element.ALIGN_CENTER);
        for (Image image : images) p.add(new Chunk(image.toOpenPdf(width), 0, 0, true));
        return p;
    }
}
