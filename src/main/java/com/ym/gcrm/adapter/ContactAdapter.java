/*
 * Shows contacts as a single-type RecyclerView list grouped under letter headers. setData stores
 * the contacts and builds firstWordList, a parallel list holding one index letter per contact at
 * the same position. Binding compares each row's letter with its neighbours through that list to
 * decide whether to show a header and a divider. getFirstWordListPosition maps a letter from the
 * side index to the first row with that letter, and taps go to the OnClickListener set by the
 * caller.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.bean.PhoneBean;
import com.ym.gcrm.utils.PinyinUtils;
import com.ym.gcrm.widget.IndexView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhoneBean> dataList = new ArrayList<>();
    /**
     * Runs parallel to dataList: entry i is the index letter of contact i, so both lists must keep
     * the same order and length.
     */
    private List<String> firstWordList = new ArrayList<>();
    private OnClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    private void bindItemViewHolder(ItemViewHolder holder, int position) {
        // A header shows only on the first row of each letter group; for letters [A, A, B], rows 0
        // and 2 show headers and row 1 does not.
        boolean isShow = firstWordList.indexOf(firstWordList.get(position)) == position;
        holder.textView.setText(dataList.get(position).getName());
        setIndexViewIsShow(holder, isShow);
        if (isShow) {
            holder.headTextView.setText(firstWordList.get(position));
        }
        // The divider is hidden on the last row of a group; with [A, A, B], row 0 keeps it while
        // rows 1 and 2 hide it.
        holder.bottomLine.setVisibility(firstWordList.lastIndexOf(firstWordList.get(position)) == position ? View.GONE : View.VISIBLE);
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so setOnClickListener must run before any
                // row can be tapped.
                listener.onClick(v, dataList.get(position));
            }
        });
        holder.constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClick(v, position);
                // Returning true consumes the long press, so it does not also fire as a click.
                return true;
            }
        });
    }

    private void setIndexViewIsShow(ItemViewHolder holder, boolean show) {
        int flag = show ? View.VISIBLE : View.GONE;
        holder.headTextView.setVisibility(flag);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the given list itself rather than a copy. firstWordList is rebuilt with one letter per
     * contact; a name whose letter comes back null goes under "#".
     */
    public void setData(List<PhoneBean> data) {
        this.dataList = data;
        firstWordList.clear();
        for (PhoneBean phoneBean : data) {
            String firstWord = PinyinUtils.getSurnameFirstLetter(phoneBean.getName());
            firstWordList.add(firstWord != null ? firstWord : "#");
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first row whose letter equals word, or -1 when no contact has it; the first
     * entry of IndexView.words always maps to row 0.
     */
    public int getFirstWordListPosition(String word) {
        if (word.equals(IndexView.words[0])) {
            return 0;
        }
        if (firstWordList.indexOf(word) >= 0) {
            return firstWordList.indexOf(word);
        }
        return -1;
    }

    /**
     * item点击逻辑
     */
    public interface OnClickListener {

        void onClick(View view, PhoneBean bean);

        void onLongClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private TextView headTextView;
        private View bottomLine;
        private ConstraintLayout constraintLayout;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_tv);
            headTextView = itemView.findViewById(R.id.item_head_tv);
            bottomLine = itemView.findViewById(R.id.item_bottom);
            constraintLayout = itemView.findViewById(R.id.item_cl);
        }
    }
}
