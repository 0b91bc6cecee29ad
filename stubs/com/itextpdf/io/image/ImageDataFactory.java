// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.io.image;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDataFactory {
    /** The picture is read when its document is written; here the path only becomes a URL. */
    public static URL create(String filename) throws MalformedURLException {
        return new File(filename).toURI().toURL();
    }
}
