// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.kernel.colors;

import java.awt.Color;

public class DeviceRgb {
    public final Color color;

    public DeviceRgb(int r, int g, int b) {
        color = new Color(r, g, b);
    }
}
