package com.ym.gcrm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Letter index for the contact list. words[0] ("↑") stands for the top of the list.
 */
public class IndexView extends View {
    public static String[] words = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
