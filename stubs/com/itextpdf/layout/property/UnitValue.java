// Stand-in for iText 7 (not to be used here: licence), called members only; the work is done by OpenPDF.
package com.itextpdf.layout.property;

public class UnitValue {
    public final float percent;

    private UnitValue(float percent) {
        this.percent = percent;
    }

    public static UnitValue createPercentValue(float percent) {
        return new UnitValue(percent);
    }
}
