/*
 * Draws a fixed column of 27 index labels in equal-height cells and maps a finger's vertical
 * position to one of them. A touch or drag reports a letter only when the cell under the finger
 * changes, and that cell is drawn in the highlight color. Lifting or cancelling clears the
 * highlight and calls onReset, so a listener can hide any letter overlay it showed.
 */
package com.ym.gcrm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z/# bar. Touching or sliding over it reports each new letter; lifting the finger
 * reports onReset.
 */
public class QuickIndexBar extends View {
    /**
     * The array order is the top-to-bottom drawing order and also the order the touch index maps
     * into; "#" is last.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted cell; -1 means no finger is down and nothing is
     * highlighted.
     */
    private int touchIndex = -1;
    private OnLetterChangeListener listener;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 is multiplied by scaledDensity, so the label size follows the user's font scale the
        // way sp units do.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#006DFF") : Color.parseColor("#7B8994"));
            // ascent is negative, so subtracting (descent + ascent) / 2 moves the baseline down
            // until the glyph is centered on the cell's middle rather than sitting on it.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: height 540 gives 20px cells; y = 45 yields 45 / 540 * 27 = 2.25,
                // truncated to 2, which is "C".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A drag above the bar gives a negative y and one below it gives y past the
                // height, so the index is clamped to 0..26 and stays on "A" or "#".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moves within the same cell fire nothing, so the listener gets one call per
                // letter entered.
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null)
                        listener.onLetterChange(LETTERS[index]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                if (listener != null)
                    listener.onReset();
                invalidate();
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the following MOVE, UP and CANCEL
        // coming to this view.
        return true;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangeListener {
        void onReset();

        void onLetterChange(String letter);
    }
}
