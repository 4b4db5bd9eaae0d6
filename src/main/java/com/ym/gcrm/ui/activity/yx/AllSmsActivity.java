/*
 * Message screen with filter rows for customer type, major and address plus a send button, listing
 * messages through MyMessageAdapter. Clicks from all four of these views come to onClick, which
 * acts only on the address row. It loads province data with AddressInitTask, then opens an
 * AddressPicker and writes the picked city into the address label.
 */
package com.ym.gcrm.ui.activity.yx;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyMessageAdapter;
import com.ym.gcrm.base.BasePresenter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.widget.address.AddressInitTask;
import com.ym.gcrm.widget.address.AddressPicker;
import com.ym.gcrm.widget.address.City;
import com.ym.gcrm.widget.address.County;
import com.ym.gcrm.widget.address.Province;

import java.util.ArrayList;

public class AllSmsActivity extends XActivity implements View.OnClickListener{

    private RecyclerView content;
    private MyMessageAdapter adapter;

    private TextView type;
    private TextView major;
    private TextView address;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_all_sms;
    }

    @Override
    protected void initEvent() {}

    @Override
    protected void initView() {
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(view -> AllSmsActivity.this.finish());

        content = findViewById(R.id.rv_hangup_sms);
        type = findViewById(R.id.tv_yx_customer_type);
        major = findViewById(R.id.tv_yx_customer_major);
        address = findViewById(R.id.tv_yx_customer_address);

        content.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyMessageAdapter();
        content.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // These are wired in initListener; the back button is wired directly in initView instead.
        findViewById(R.id.tv_all_send).setOnClickListener(this);
        findViewById(R.id.ll_customer_type).setOnClickListener(this);
        findViewById(R.id.ll_major).setOnClickListener(this);
        findViewById(R.id.ll_all_address).setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_all_address:
                // The picker is built only in the success callback, once the province list is
                // ready; on failure a toast is shown instead.
                AddressInitTask task = new AddressInitTask(this, new AddressInitTask.InitCallback() {
                    @Override
                    public void onDataInitSuccess(final ArrayList<Province> provinces) {
                        AddressPicker picker = new AddressPicker(AllSmsActivity.this, provinces);
                        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                            @Override
                            public void onAddressPicked(Province province, City city, County county) {
                                // Only the city name goes into the label. Province and county are
                                // left out, and a missing city leaves the label empty.
                                String address = "";
                                if (city != null){
                                    String cityName = city.getName();
                                    // The generic city entries 市辖区, 市 or 县 are skipped, so picking
                                    // 市辖区, for example, sets the label to an empty string instead
                                    // of the placeholder.
                                    if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")){
                                        cityName = "";
                                    }else {
                                        address +=  cityName;
                                    }
                                }
                                // The outer field is named explicitly because the local string
                                // address shadows it.
                                AllSmsActivity.this.address.setText(address);
                            }
                        });
                        picker.show();
                    }
                    @Override
                    public void onDataInitFailure() {
                        Toast.makeText(AllSmsActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();

                    }
                });
                task.execute();
                break;
        }
    }
}
