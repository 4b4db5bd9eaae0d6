/*
 * Shows one customer's learning and personal details from a serialized DataBean passed in the
 * fragment arguments. newInstance stores the bean under the "DES_DATA" key. attachView binds the
 * text views and the two collapsible sections, and initView reads the bean back and fills those
 * views. There is no presenter, so the screen makes no requests. Its only interaction is onClick,
 * which toggles either section by reading the header label and swapping the label, the arrow icon
 * and the visibility together.
 */
package com.ym.gcrm.ui.fragment.cdes;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ym.gcrm.R;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XFragment;
import com.ym.gcrm.model.CustomerDesModel.DataBean;

/**
 * 客户 - 客户详情
 */
public class CDesCustomerFragment extends XFragment implements View.OnClickListener {

    private TextView studyCourse, ownCard, ownCourse, isStudy, major, remark,
            issueCount, right, times, studyExpand, bir, sex, xg, homeaddress, marrage, workCompany, duty, comPhone, infoExpand;

    /**
     * Filled in initView from the arguments. It stays null when no bean was stored, and then every
     * view keeps its layout default.
     */
    private DataBean data;
    private LinearLayout allStudy, allInfo, moreInfo, moreStudy;
    private ImageView studyState, infoState;

    /**
     * putSerializable only accepts a Serializable value, so the bean travels as a serialized copy
     * inside the arguments bundle, under the same key that initView reads.
     */
    public static CDesCustomerFragment newInstance(DataBean data) {
        Bundle args = new Bundle();
        args.putSerializable("DES_DATA", data);
        CDesCustomerFragment fragment = new CDesCustomerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.cdes_fragment;
    }

    @Override
    protected void attachView(View rootView) {
        studyCourse = rootView.findViewById(R.id.vdes_study_course);
        ownCard = rootView.findViewById(R.id.vdes_study_card);
        ownCourse = rootView.findViewById(R.id.vdes_buy_course);
        isStudy = rootView.findViewById(R.id.vdes_isstudy);
        major = rootView.findViewById(R.id.vdes_major);
        issueCount = rootView.findViewById(R.id.vdes_problem_count);
        right = rootView.findViewById(R.id.vdes_problem_right);
        times = rootView.findViewById(R.id.vdes_look_course);
        studyExpand = rootView.findViewById(R.id.tv_customer_study_expand);
        bir = rootView.findViewById(R.id.tv_student_bir);
        sex = rootView.findViewById(R.id.tv_student_sex);
        xg = rootView.findViewById(R.id.et_student_character);
        homeaddress = rootView.findViewById(R.id.et_student_home);
        marrage = rootView.findViewById(R.id.et_student_marriage);
        workCompany = rootView.findViewById(R.id.et_student_work);
        duty = rootView.findViewById(R.id.et_student_position);
        comPhone = rootView.findViewById(R.id.et_student_work_phone);
        infoExpand = rootView.findViewById(R.id.tv_customer_info_expand);
        remark = rootView.findViewById(R.id.et_student_remark);
        allStudy = rootView.findViewById(R.id.ll_study_all);
        allInfo = rootView.findViewById(R.id.ll_more_info);
        studyState = rootView.findViewById(R.id.iv_study_info);
        infoState = rootView.findViewById(R.id.iv_c_info);
        moreInfo = rootView.findViewById(R.id.ll_info_more);
        moreStudy = rootView.findViewById(R.id.ll_study_more);
    }

    /**
     * Null because this screen only renders data it was handed and never loads anything itself.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        moreStudy.setOnClickListener(this);
        moreInfo.setOnClickListener(this);
        // Needs attachView to have bound the views already. It also needs the arguments bundle
        // that newInstance sets, because getArguments returns null for a fragment created any
        // other way.
        data = (DataBean) getArguments().getSerializable("DES_DATA");
        if (data != null) {
            // A null or empty purchased-courses string shows the placeholder "无" instead of a
            // blank field.
            if (data.getBuyCourses() != null && !data.getBuyCourses().equals("")) {
                ownCourse.setText(data.getBuyCourses());
            } else {
                ownCourse.setText("无");
            }
            // Only the value 1 counts as studying. Any other value, such as 0 or 2, shows "否".
            if (data.getIsStudy() == 1) {
                isStudy.setText("是");
            } else {
                isStudy.setText("否");
            }

            studyCourse.setText(data.getCourseTypeSubclassName());
            ownCard.setText(data.getCredential());
            major.setText(data.getCourseTitle());
            // The count is joined to its unit, so 12 is shown as "12道".
            issueCount.setText(data.getExerciseCount() + "道");
            // Both accuracy values go into one line, each followed by its label. For example,
            // "80%" and "60%" become "80%(总正确率)    60%(章节正确率)".
            right.setText(data.getAccuracyAll() + "(总正确率)    " + data.getAccuracyChapter() + "(章节正确率)");
            times.setText(data.getLearning());
            bir.setText(data.getBirthday());
            sex.setText(data.getSex());
            xg.setText(data.getCharacter());
            homeaddress.setText(data.getAddress());
            marrage.setText(data.getMarriage());
            workCompany.setText(data.getWorkPlace());
            duty.setText(data.getDuty());
            comPhone.setText(data.getWorkPhone());
            remark.setText(data.getComment());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_study_more://学习活动
                // The header text also records whether the section is open. While it reads the
                // expand label, the section is hidden. A click then shows allStudy, switches to
                // the collapse label and sets the shouqi icon. The next click reverses all three.
                if (studyExpand.getText().toString().equals("展开学习活动")) {
                    studyExpand.setText("收起学习活动");
                    studyState.setImageResource(R.mipmap.shouqi);
                    allStudy.setVisibility(View.VISIBLE);
                } else {
                    studyExpand.setText("展开学习活动");
                    allStudy.setVisibility(View.GONE);
                    studyState.setImageResource(R.mipmap.zhankai);
                }
                break;

            case R.id.ll_info_more://更多资料
                // Same toggle as the study section, applied to the more-info header, the allInfo
                // container and the infoState icon.
                if (infoExpand.getText().toString().equals("展开更多资料")) {
                    infoExpand.setText("收起更多资料");
                    allInfo.setVisibility(View.VISIBLE);
                    infoState.setImageResource(R.mipmap.shouqi);
                } else {
                    infoExpand.setText("展开更多资料");
                    allInfo.setVisibility(View.GONE);
                    infoState.setImageResource(R.mipmap.zhankai);
                }
                break;
            default:
                break;
        }
    }
}
