// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table {
    private final float[] widths;
    private final List<Cell> cells = new ArrayList<>();
    private float widthPercent = 100;
    private HorizontalAlignment alignment;

    public Table(UnitValue[] columnWidths) {
        widths = new float[columnWidths.length];
        for (int i = 0; i < widths.length; i++) widths[i] = columnWidths[i].percent;
    }

    public Table(int numColumns) {
        widths = new float[numColumns];
        Arrays.fill(widths, 1);
    }

    public Table setWidth(UnitValue width) {
        widthPercent = width.percent;
        return this;
    }

    public Table addCell(Cell cell) {
        cells.add(cell);
        return this;
    }

    public Table setHorizontalAlignment(HorizontalAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** A last row that is not full is kept, with its empty places left blank. */
    public PdfPTable toOpenPdf() {
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(widthPercent);
        if (alignment == HorizontalAlignment.CENTER) table.setHorizontalAlignment(Element.ALIGN_CENTER);
        for (Cell cell : cells) table.addCell(cell.toOpenPdf());
        table.completeRow();
        return table;
    }
}
