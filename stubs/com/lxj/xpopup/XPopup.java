// Stand-in for XPopup (com.lxj.xpopup), which can't be had here: only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {
        public Builder(Context context) {
        }

        /** The popup to show; it shows in its own context. */
        public BottomPopupView asCustom(BottomPopupView popupView) {
            return popupView;
        }
    }
}
