/*
 * Custom ViewGroup that turns a string list into clickable TextView chips. The selects list is the
 * only selection state; every change goes through refresh, which restyles all children from it.
 * onMeasure and onLayout share place, so the rows measured are exactly the rows laid out.
 */
package com.ym.gcrm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in wrapping rows. MULTI toggles each label; SINGLE_IRREVOCABLY keeps exactly one
 * selected (the first one to start with). The listener hears every click, after the selection
 * changed.
 */
public class LabelsView extends ViewGroup {
    /**
     * Private copy of the labels, read by position.
     */
    private List<String> labels = new ArrayList<>();
    /**
     * Selected positions as boxed Integers, kept in pick order and free of duplicates.
     */
    private List<Integer> selects = new ArrayList<>();
    private SelectType selectType = SelectType.MULTI;
    private OnLabelClickListener listener;
    /**
     * 8dp in pixels: the gap between labels and rows, and the base for padding, corner and stroke.
     */
    private int space;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        this.labels = new ArrayList<>(labels);
        selects.clear();
        removeAllViews();
        // At density 2 space is 16px, so chips get 24px left/right and 8px top/bottom padding.
        int padH = space * 3 / 2, padV = space / 2;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(13);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padH, padV, padH, padV);
            final int position = i;
            label.setOnClickListener(v -> onLabelClicked((TextView) v, position));
            addView(label);
        }
        // Single mode must start with something chosen, so the first label is preselected.
        if (selectType == SelectType.SINGLE_IRREVOCABLY && !labels.isEmpty()) {
            selects.add(0);
        }
        refresh();
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // Only fills an empty selection; switching from MULTI with several picks keeps them all
        // until the next click.
        if (selectType == SelectType.SINGLE_IRREVOCABLY && selects.isEmpty() && !labels.isEmpty()) {
            selects.add(0);
            refresh();
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions of the selected labels, in the order they were picked.
     */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selects);
    }

    /**
     * Labels are Strings; T must accept a String or the caller's assignment fails with
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> datas = new ArrayList<>();
        for (int position : selects) {
            datas.add((T) labels.get(position));
        }
        return datas;
    }

    /**
     * In SINGLE_IRREVOCABLY mode this leaves nothing selected until the next click.
     */
    public void clearAllSelect() {
        selects.clear();
        refresh();
    }

    /**
     * Selects exactly the given positions; positions outside the labels are skipped.
     */
    public void setSelects(int... positions) {
        selects.clear();
        for (int position : positions) {
            // Out-of-range and repeated positions are skipped, e.g. setSelects(1, 1, 9) on three
            // labels selects only 1.
            if (position >= 0 && position < labels.size() && !selects.contains(position)) {
                selects.add(position);
            }
        }
        refresh();
    }

    private void onLabelClicked(TextView label, int position) {
        // Boxing matters: remove(Integer) removes that value, whereas remove(int) would remove by
        // index.
        Integer p = position;
        if (selectType == SelectType.MULTI) {
            if (selects.contains(p)) {
                selects.remove(p);
            } else {
                selects.add(p);
            }
        } else {
            // Single mode replaces the selection, so clicking the chosen label again keeps it
            // selected.
            selects.clear();
            selects.add(p);
        }
        refresh();
        // Fires after refresh, so the listener sees the new selection; data is the label String.
        if (listener != null) {
            listener.onLabelClick(label, labels.get(position), position);
        }
    }

    /**
     * Restyles every chip from selects; child index i equals label position i because setLabels
     * adds them in order.
     */
    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean selected = selects.contains(i);
            int color = selected ? Color.parseColor("#056CF7") : Color.parseColor("#676767");
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(space / 2f);
            // Stroke is space/8 but at least 1px, e.g. 2px at density 2; corners round by space/2.
            bg.setStroke(Math.max(1, space / 8), color);
            bg.setColor(Color.WHITE);
            label.setTextColor(color);
            label.setBackground(bg);
            label.setSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED width becomes effectively unlimited, so place never wraps.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = place(width, false);
        if (width == Integer.MAX_VALUE) {
            // Unbounded: everything on one row.
            width = getPaddingLeft() + getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                width += getChildAt(i).getMeasuredWidth() + (i > 0 ? space : 0);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * Walks the labels row by row within the given width; lays them out when asked and returns
     * the height used.
     */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        int right = width == Integer.MAX_VALUE ? width : width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > left check puts a chip wider than the row at the start of the current row
            // instead of opening an empty row first. With width 300, space 16 and widths 120, 120,
            // 120, chips go at x 0 and 136; the third would end at 272 + 120 = 392 > 300, so it
            // wraps.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }

    public enum SelectType {
        MULTI, SINGLE_IRREVOCABLY
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
