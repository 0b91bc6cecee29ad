// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.io.font;

public class PdfEncodings {
    public static final String IDENTITY_H = "Identity-H";
}
