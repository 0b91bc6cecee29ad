// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.property;

public enum HorizontalAlignment {
    CENTER
}
