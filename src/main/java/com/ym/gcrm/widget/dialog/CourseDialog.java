/*
 * Runs a bottom sheet that lists courses fetched from the server and lets the user pick one.
 * setSubView reads the "KEY" argument, loads type "1" with the saved user token, and reloads
 * whenever the radio selection changes. It uses group, so it has to run after initView has found
 * the views. Each reply with status "0" replaces the adapter's list and records its type in the
 * same step. A row tap travels from ChildMajorAdapter through ICourseSureListener to the dialog,
 * which dismisses itself and hands id, name and type to the ICourseListener given by setListener.
 */
package com.ym.gcrm.widget.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.api.ApiCallback;
import com.ym.gcrm.model.SelectCourseModel;
import com.ym.gcrm.utils.SpUtils;

import java.util.List;

/**
 * Bottom-sheet picker with two course types, "1" for the rb_bj tab and "2" for rb_ck. Each load
 * replaces the list, and a row tap reports the item's id and name together with the type of the
 * list shown.
 */
public class CourseDialog extends BaseDialogFragment {

    private RadioGroup group;
    private RadioButton bj;
    private RecyclerView rv;
    private TextView cancel;
    private ChildMajorAdapter adapter;
    private String key;
    /**
     * Holds the type of the list on screen. courseSure reports this value, so it starts at "1" to
     * match the first load.
     */
    private String types = "1";
    private ICourseListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // Called after super.onStart, when the dialog's window is in place. The sheet sits on the
        // bottom edge at full width, and its height follows the content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.course_dialog;
    }

    @Override
    protected void initView(View view) {
        group = view.findViewById(R.id.rg_course);
        bj = view.findViewById(R.id.rb_bj);
        rv = view.findViewById(R.id.rv_course);
        cancel = view.findViewById(R.id.tv_course_cancel);

        cancel.setOnClickListener(v -> {
            dismiss();
        });
        // Checked here, before setSubView attaches the change listener, so this call starts no
        // request. setSubView makes the first type "1" load itself.
        bj.setChecked(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChildMajorAdapter();
        rv.setAdapter(adapter);
        adapter.setListener(new ICourseSureListener() {
            @Override
            public void course(String id, String name) {
                // The sheet closes first and the caller is told afterwards. With no
                // ICourseListener set, a tap only closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.courseSure(id, name, types);
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    /**
     * types is recorded with the list it loaded, so a tap reports the type of the rows shown.
     */
    private void loadCourse(String token, String types) {
        // On a failed request, or on a status other than "0", neither the list nor types changes,
        // so the sheet keeps showing and reporting the previous load.
        addSubscription(apiStores().selectCourse(token, types, key), new ApiCallback<SelectCourseModel>() {
            @Override
            public void onSuccess(SelectCourseModel model) {
                if (model.getStatus().equals("0")) {
                    // The parameter hides the field of the same name, so the outer instance has to
                    // be named to store the new type.
                    CourseDialog.this.types = types;
                    adapter.setDate(model.getData());

                }

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });


    }


    @Override
    protected void onCancel() {

    }

    @Override
    protected void setSubView() {
        // Read before the first load, because every request sends key along with the token and the
        // type.
        key = getArguments().getString("KEY");
        loadCourse(SpUtils.getString(getContext(), "user_token", ""), "1");
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Example: switching to rb_ck sends a type "2" request. Until it succeeds, the old
                // rows stay and types is still "1", so a tap in that gap reports "1".
                if (checkedId == R.id.rb_bj) {
                    loadCourse(SpUtils.getString(getContext(), "user_token", ""), "1");


                } else if (checkedId == R.id.rb_ck) {
                    loadCourse(SpUtils.getString(getContext(), "user_token", ""), "2");

                }


            }
        });
    }

    public void setListener(ICourseListener listener) {
        this.listener = listener;
    }

    public interface ICourseSureListener {
        void course(String id, String name);
    }

    public interface ICourseListener {
        void courseSure(String id, String name, String types);
    }


    /**
     * Keeps the list reference passed to setDate. Before the first successful load it is null and
     * shows no rows.
     */
    private class ChildMajorAdapter extends RecyclerView.Adapter<ChildMajorAdapter.MyChildViewHolder> {
        private List<SelectCourseModel.DataBean> sublist;
        private ICourseSureListener listener;

        public void setListener(ICourseSureListener listener) {
            this.listener = listener;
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
            // The lambda captures bean, so the tap reports the row this holder was last bound to.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.course(bean.getId(), bean.getName());
                }
            });


        }

        @Override
        public int getItemCount() {
            return sublist != null ? sublist.size() : 0;
        }

        public void setDate(List<SelectCourseModel.DataBean> sublist) {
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
    }
}
