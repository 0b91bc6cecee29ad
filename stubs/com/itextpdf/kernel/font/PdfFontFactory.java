// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.kernel.font;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public class PdfFontFactory {
    /**
     * The path is a file or a class path resource (as "assets/..." is in the app). A font with an
     * Identity encoding is always embedded, whatever embedded says.
     */
    public static PdfFont createFont(String path, String encoding, boolean embedded) throws IOException {
        try {
            return new PdfFont(BaseFont.createFont(path, encoding, true));
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }
}
