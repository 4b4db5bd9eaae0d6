/*
 * Lists phone contacts with sticky headers. Each row shows a name and one number, and rows sharing
 * the first character of pinyinFirst share a header. getHeaderId and getPositionForSection both
 * key on that character, so grouping and index jumps agree. On bind, the bean's match type picks
 * which number is shown and which text gets a coloured span between the bean's highlight offsets,
 * clamped to the text. A row click hands the contact's numbers to the listener.
 */
package com.ym.gcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.model.ContactsBean;

import java.util.ArrayList;

/**
 * Phone contacts under pinyin-initial headers (drawn by StickyHeaderDecoration). A search match
 * is highlighted in the name (match type 1) or in the matched number (match type 2). Rows are
 * built in code.
 */
public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.ContactViewHolder>
        implements StickyHeaderAdapter<PhoneContactAdapter.HeaderViewHolder> {
    private static final int HIGHLIGHT = Color.parseColor("#006DFF");
    private Context context;
    /**
     * The list is held by reference, not copied, and rows read it when bound. Its owner must
     * notify the adapter after changing it.
     */
    private ArrayList<ContactsBean> list;
    private IContactClickListener listener;

    public PhoneContactAdapter(Context context, ArrayList<ContactsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(IContactClickListener listener) {
        this.listener = listener;
    }

    /**
     * First row whose index letter is the given one, or -1.
     */
    public int getPositionForSection(int section) {
        // Scans linearly from the top. For example, section 'C' gives the index of the first
        // contact whose pinyinFirst starts with C; an absent letter gives -1.
        for (int i = 0; i < list.size(); i++) {
            // The char is compared with the int section, so callers pass a character code such as
            // 'A' or '#'.
            if (list.get(i).getPinyinFirst().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * density);
        // Left padding is 4/3 of the rest: 12dp on top, right and bottom, and 16dp on the left,
        // the same inset as the header text.
        row.setPadding(pad * 4 / 3, pad, pad, pad);
        return new ContactViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        ContactsBean bean = list.get(position);
        String name = bean.getName() == null ? "" : bean.getName();
        ArrayList<String> numbers = bean.getNumberList();
        // Only a number match uses the stored index; any other match type shows the first number.
        int numberIndex = bean.getMatchType() == 2 ? bean.getShowNumberIndex() : 0;
        // An index past the end, or an empty number list, shows an empty string instead of
        // throwing.
        String number = numbers.size() > numberIndex ? numbers.get(numberIndex) : "";
        // The name is highlighted only for type 1 and the number only for type 2; type 0 shows
        // both plain.
        holder.name.setText(bean.getMatchType() == 1 ? highlight(name, bean) : name);
        holder.number.setText(bean.getMatchType() == 2 ? highlight(number, bean) : number);
        // The listener receives the bean's whole number list, not just the number shown.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.contactClick(numbers);
        });
    }

    private CharSequence highlight(String text, ContactsBean bean) {
        // Offsets are clamped to 0..length so out-of-range values can't make setSpan throw. For
        // example, start 2 and end 9 on a five-character text become 2..5.
        int start = Math.max(0, Math.min(bean.getHighlightedStart(), text.length()));
        // end is never below start, so a reversed range becomes an empty span.
        int end = Math.max(start, Math.min(bean.getHighlightedEnd(), text.length()));
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView header = new TextView(context);
        // Header height is a fixed 28dp scaled by density, with a 16dp text inset.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (28 * density)));
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding((int) (16 * density), 0, 0, 0);
        header.setBackgroundColor(Color.parseColor("#EEEEEE"));
        header.setTextColor(Color.parseColor("#7B8994"));
        return new HeaderViewHolder(header);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
        ((TextView) viewholder.itemView).setText(list.get(position).getPinyinFirst());
    }

    @Override
    public long getHeaderId(int position) {
        // The first character of pinyinFirst, widened to long, is the group key; rows with the
        // same key form one group.
        return list.get(position).getPinyinFirst().charAt(0);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView name, number;

        ContactViewHolder(LinearLayout row) {
            super(row);
            name = new TextView(row.getContext());
            name.setTextSize(16);
            name.setTextColor(Color.parseColor("#333333"));
            number = new TextView(row.getContext());
            number.setTextSize(13);
            number.setTextColor(Color.parseColor("#7B8994"));
            row.addView(name);
            row.addView(number);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(TextView header) {
            super(header);
        }
    }

    public interface IContactClickListener {
        void contactClick(ArrayList<String> numbers);
    }
}
