/*
 * Thin wrapper whose builder collects a content view and size, then creates a focusable
 * PopupWindow shown under an anchor view.
 */
package com.ym.gcrm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup built with PopupWindowBuilder; a tap outside or the back key closes it.
 */
public class CustomPopWindow {
    private PopupWindow popupWindow;

    private CustomPopWindow(View view, int width, int height) {
        // Focusable, so the popup takes key events and the back key dismisses it.
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setOutsideTouchable(true);
        // Transparent background set so outside taps dismiss it without drawing anything.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View view;
        private int width;
        private int height;

        /**
         * The Context isn't kept or used.
         */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Call setView and size first: otherwise the view is null and the size 0 by 0.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(view, width, height);
        }
    }
}
