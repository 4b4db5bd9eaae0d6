/*
 * Lets the user write a reminder text, pick when it should fire, and submit both. Choosing a radio
 * option opens a picker, and its callback writes the chosen moment into the time field as a date,
 * a space and hour:minute. The save button then sends the text, the stored token and that time to
 * the presenter. onSaveSuccess shows a toast and closes the screen, while onSaveFailed only shows
 * the message.
 */
package com.ym.gcrm.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.ui.presenter.RemindPresenter;
import com.ym.gcrm.ui.view.IRemindView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.bir.DateTimePicker;
import com.ym.gcrm.widget.bir.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RemindActivity extends XActivity<RemindPresenter> implements View.OnClickListener, IRemindView {


    private TextView toolbar;
    private TextView edit;
    private EditText content;
    private CustomerDesModel.DataBean data;
    private final static String TAG = "RemindActivity";
    private RadioGroup remindRg;
    /**
     * Chosen reminder time. It stays empty until a picker reports a choice, and holds only the
     * most recent pick.
     */
    private String time = "";
    /**
     * Builds the date part for the three quick options: a four-digit year, then two-digit month
     * and day, joined by dashes.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The same map is reused across saves, and each save overwrites the same three keys before the
     * request.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_remind;
    }

    @Override
    protected RemindPresenter createPresenter() {
        return new RemindPresenter(this);
    }

    @Override
    protected void initView() {
        data = (CustomerDesModel.DataBean) getIntent().getSerializableExtra("DATA");
        content = findViewById(R.id.et_remind_content);
        edit = findViewById(R.id.tv_toolbar_blue_edit);
        toolbar = findViewById(R.id.tv_toolbar_blue_name);
        remindRg = findViewById(R.id.rg_customer_star);
        toolbar.setText("添加提醒");
        edit.setText("取消");
        edit.setOnClickListener(this);
        remindRg.setOnCheckedChangeListener(new MyOnCheckChangeListener());
    }

    /**
     * Maps each radio choice to a date: today, tomorrow, the day after, or a free date and time.
     * RadioGroup calls this only when the checked option changes, so tapping the already selected
     * option does not reopen its picker.
     */
    private class MyOnCheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_zero_star:
                    Calendar today = Calendar.getInstance();
                    onTimePicker(sf.format(today.getTime()));
                    break;
                case R.id.rb_one_star:
                    Calendar tomorrow = Calendar.getInstance();
                    // Calendar.add rolls over the month and year, so from the last day of a month
                    // this gives the first day of the next.
                    tomorrow.add(Calendar.DATE, 1);
                    onTimePicker(sf.format(tomorrow.getTime()));
                    break;
                case R.id.rb_two_star:
                    Calendar dayAfterTomorrow = Calendar.getInstance();
                    dayAfterTomorrow.add(Calendar.DATE, 2);
                    onTimePicker(sf.format(dayAfterTomorrow.getTime()));
                    break;
                case R.id.rb_three_star:
                    // The free choice is limited to a fixed date range and to times from 9:00 to
                    // 20:30. Its result is built from the picker's own strings, not through sf.
                    DateTimePicker picker = new DateTimePicker(RemindActivity.this, 3);
                    picker.setDateRangeStart(2019, 6, 1);
                    picker.setDateRangeEnd(2025, 11, 11);
                    picker.setTimeRangeStart(9, 0);
                    picker.setTimeRangeEnd(20, 30);
                    picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                        @Override
                        public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                            time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        }
                    });
                    picker.show();
                    break;
            }
        }
    }

    /**
     * date carries the full "yyyy-MM-dd" string built by sf.
     */
    private void onTimePicker(String date) {
        // Covers the whole day from 0:00 to 23:59 and starts on the current hour and minute.
        TimePicker picker = new TimePicker(RemindActivity.this, 3);
        picker.setUseWeight(false);
        picker.setCycleDisable(false);
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        picker.setSelectedItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        picker.setTopLineVisible(false);
        picker.setTextPadding(AppUtils.toPx(RemindActivity.this, 15));

        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // With hour "09" and minute "30", this appends " 09:30" to the date.
                time = date + " " + hour + ":" + minute;
            }
        });
        picker.show();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
        findViewById(R.id.tv_remind_save).setOnClickListener(this);
    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_remind_save:
                Log.e(TAG, "onClick: " + time);

                // Sends whatever time holds, which is the empty string if no picker has reported a
                // choice.
                map.put("title", content.getText().toString());
                map.put("token", SpUtils.getString(this, "user_token", ""));
                map.put("remindTime", time);

                mvpPresenter.addMsg(map);
                break;
            // The toolbar button, labelled as cancel here, closes the screen just like back.
            case R.id.tv_toolbar_blue_edit:
                finish();
                break;
        }
    }

    @Override
    public void onSaveSuccess() {
        // The screen closes only on this callback. A failed save leaves it open with the text
        // still entered, so the user can save again.
        Toast.makeText(mActivity, "添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
