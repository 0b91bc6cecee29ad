// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.element;

import com.lowagie.text.BadElementException;

import java.io.IOException;
import java.net.URL;

public class Image {
    private final URL url;

    public Image(URL imageData) {
        url = imageData;
    }

    /** Read when the document is written, and shrunk to the width it may take. */
    public com.lowagie.text.Image toOpenPdf(float width) {
        try {
            com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(url);
            // This always shrinks a wide picture to fit. iText 7 does so only when autoscaling is
            // set.
            if (image.getWidth() > width) image.scalePercent(100 * width / image.getWidth());
            return image;
        } catch (IOException | BadElementException e) {
            throw new IllegalStateException(e);
        }
    }
}
