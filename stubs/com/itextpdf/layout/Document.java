// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfWriter;

/** Content is laid out and written as it is added; close ends the file. */
public class Document {
    private final com.lowagie.text.Document document;

    /**
     * immediateFlush is ignored and content is always written as it is added. iText 7 does that
     * only when the flag is true.
     */
    public Document(PdfDocument pdfDoc, PageSize pageSize, boolean immediateFlush) {
        document = new com.lowagie.text.Document(pageSize.rectangle);
        PdfWriter.getInstance(document, pdfDoc.writer.out);
        document.open();
    }

    public void add(Paragraph paragraph) {
        add(paragraph.toOpenPdf(null, document.right() - document.left()));
    }

    public void add(Table table) {
        add(table.toOpenPdf());
    }

    private void add(Element element) {
        try {
            document.add(element);
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        document.close();
    }
}
