/*
 * Shows a centered popup, sized to its content, that lists by name the SelectCourseModel.DataBean
 * items passed under "TRACK". initEvent reads the list and chains the adapter's
 * IChildClickListener to the IEduClickListener from setEduListener, so a tap sends the row's name
 * and id to the caller and then closes the popup. The row at index child is drawn in one color and
 * every other row in a second color.
 */
package com.ym.gcrm.widget.dialog;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.model.SelectCourseModel;

import java.util.ArrayList;

public class MajorEduDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private IEduClickListener eduListener;
    private ArrayList<SelectCourseModel.DataBean> data;


    @Override
    public void onStart() {
        super.onStart();
        // Unlike the other sheets here, this one is centered and wraps both its width and its
        // height.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.major_edu_dialog;
    }

    @Override
    protected void setSubView() {

    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_class);

    }

    @Override
    protected void initEvent() {
        // Requires arguments with an ArrayList of DataBean under "TRACK". A missing key leaves
        // data null, which shows an empty list.
        data = (ArrayList<SelectCourseModel.DataBean>) getArguments().getSerializable("TRACK");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChildMajorAdapter adapter = new ChildMajorAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setListener((name, id) -> {
            if (eduListener != null) {
                eduListener.majors(name, id);

            }
            dismiss();
        });
    }

    public void setEduListener(IEduClickListener eduListener) {
        this.eduListener = eduListener;
    }

    @Override
    protected void onCancel() {

    }

    public interface IEduClickListener {
        void majors(String name, String id);
    }

    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private int child = 0;
        private ArrayList<SelectCourseModel.DataBean> sublist;

        public ChildMajorAdapter(ArrayList<SelectCourseModel.DataBean> sublist) {
            this.sublist = sublist;
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {

            SelectCourseModel.DataBean bean = sublist.get(position);

            holder.child.setText(bean.getName());
            // child is 0 and no method assigns it, so only position 0 gets the first color; with
            // three rows, rows 1 and 2 get the second color.
            if (position == child) {
                holder.child.setTextColor(Color.parseColor("#006DFF"));

            } else {
                // Both branches set a color because holders are recycled. Without the else, a
                // reused first-row holder would carry the highlight to another row.
                holder.child.setTextColor(Color.parseColor("#7B8994"));
            }
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The click passes only name and id; it does not move the highlight.
                    listener.major(bean.getName(), bean.getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return sublist != null ? sublist.size() : 0;
        }

        public void setDate(ArrayList<SelectCourseModel.DataBean> sublist) {
            this.sublist = sublist;
            notifyDataSetChanged();
        }


        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            TextView child;

            public MyChildViewHolder(@NonNull View view) {
                super(view);
                child = view.findViewById(R.id.tv_item);
            }
        }

        private IChildClickListener listener;

        public void setListener(IChildClickListener listener) {
            this.listener = listener;
        }
    }

    public interface IChildClickListener {
        void major(String name, String id);
    }

}
