/*
 * Shows one order's details on the course-opening screen and lets the user confirm that the course
 * has opened. createIntent packs the order id, and initEvent reads it back with the stored user
 * type and asks OrderDesPresenter for the order using the saved token. The presenter answers
 * through the IOrderDesView callbacks: onOrderDesSuccess fills the views and decides whether the
 * confirm button shows. A tap on that button sends a sureClass request, and its outcome arrives in
 * onSaveSuccess or onSaveFailed.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyPhotosAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.ui.presenter.OrderDesPresenter;
import com.ym.gcrm.ui.view.IOrderDesView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the click listener for the back and confirm views and as the view the presenter
 * reports to.
 */
public class EduDesActivity extends XActivity<OrderDesPresenter> implements View.OnClickListener, IOrderDesView {

    private TextView toolbarName;
    private TextView balance;

    private TextView osName,osPhone,osType,osClass,osAddress,osAmount,osAmountType,osAmountCount,
            osRemark,time,payType,own;

    private ConstraintLayout second;
    private TextView paytypes,montype,acountss,totalaccounts,remarkss;
    private RecyclerView photos,photoss;
    private MyPhotosAdapter myPhotosAdapter,myPhotosAdapters;

    private String orderId;
    private OrderDesModel.DataBean dataBean = null;

    /**
     * Request body for the confirm call; each tap puts the same three keys, so earlier values are
     * overwritten rather than piling up.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * User type read from shared preferences; onOrderDesSuccess compares it with "经理" to decide
     * whether the confirm button may show.
     */
    private String position;

    /**
     * The order id travels under the "DATA" key, which initEvent reads back with the same key.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, EduDesActivity.class);
        intent.putExtra("DATA", orderId);
        return intent;
    }

    @Override
    protected void initEvent() {
        orderId = getIntent().getStringExtra("DATA");
        // An empty string comes back when no user type was saved, so position is non-null and the
        // later equals check cannot fail on null.
        position = SpUtils.getString(this,"user_type","");
        // The load is asynchronous, and the order reaches this screen later through
        // onOrderDesSuccess.
        mvpPresenter.getOrderDes(orderId, SpUtils.getString(this, "user_token",""));
    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("开课详情");
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);

        balance = findViewById(R.id.tv_os_balance);
        balance.setText("确认开课");
        // Hidden until a loaded order qualifies for the course-opening confirmation.
        balance.setVisibility(View.GONE);
        balance.setOnClickListener(this);


        osName = findViewById(R.id.tv_os_name);
        osPhone = findViewById(R.id.tv_os_phone);
        osType = findViewById(R.id.tv_os_type);
        osClass = findViewById(R.id.tv_os_class);
        osAddress = findViewById(R.id.tv_os_address);
        osAmount = findViewById(R.id.tv_os_amount);
        osAmountType = findViewById(R.id.tv_os_amounttype);
        osAmountCount = findViewById(R.id.tv_os_amountcount);
        osRemark = findViewById(R.id.tv_os_remarks);
        time = findViewById(R.id.tv_os_time);
        payType = findViewById(R.id.tv_os_paytype);
        own = findViewById(R.id.tv_os_own);

        second = findViewById(R.id.cl_sconed);
        paytypes = findViewById(R.id.tv_os_paytypes);
        acountss = findViewById(R.id.tv_os_amounts);
        totalaccounts = findViewById(R.id.tv_os_amounttypes);
        montype = findViewById(R.id.tv_os_amountcounts);
        remarkss = findViewById(R.id.tv_os_remarkss);
        photoss = findViewById(R.id.rv_order_photo_dess);
        // Three-column photo grid for the second (final money) payment.
        photoss.setLayoutManager(new GridLayoutManager(this, 3));
        myPhotosAdapters = new MyPhotosAdapter(true);
        photoss.setAdapter(myPhotosAdapters);

        // Three-column photo grid for the order's own images.
        photos = findViewById(R.id.rv_order_photo_des);
        photos.setLayoutManager(new GridLayoutManager(this,3));
        myPhotosAdapter = new MyPhotosAdapter(true);
        photos.setAdapter(myPhotosAdapter);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_des;
    }

    @Override
    protected OrderDesPresenter createPresenter() {
        return new OrderDesPresenter(this);
    }

    @Override
    public void onOrderDesSuccess(OrderDesModel.DataBean dataBean) {
        // The confirm button shows only when both checks pass; for example, status "2" with
        // openCourse 1 shows it, while status "2" with openCourse 0 hides it. The user-type check
        // at the end of this method can still hide it.
        if (dataBean.getStatus().equals("2") && dataBean.getOpenCourse() == 1){
            balance.setVisibility(View.VISIBLE);
        }else {
            balance.setVisibility(View.GONE);
        }
        time.setText(StringUtils.formatDateTime(dataBean.getAddtime()));
        osName.setText(dataBean.getRealname());
        osPhone.setText(dataBean.getMobile());
        osType.setText(dataBean.getCourseTypeSubclassName());
        osClass.setText(dataBean.getProductName());
        osAddress.setText(dataBean.getAddress());
        // Appending an empty string turns the value into text before it is set on the view.
        osAmountType.setText(dataBean.getAccountTotal()+"");
        osAmount.setText(dataBean.getMoney()+"");
        own.setText(dataBean.getEmployeeName()+" "+dataBean.getEmployeeMobile());
        int moneyTypes = dataBean.getMoneytypes();
        // Codes 1, 2 and 3 map to the full-payment and deposit labels. Any other code leaves the
        // label's current text unchanged.
        if (moneyTypes == 1){
            payType.setText("全款");
        }else if (moneyTypes == 2){
            payType.setText("定金");
        }else if (moneyTypes == 3){
            payType.setText("定金");
        }
        osAmountCount.setText(dataBean.getPayType());
        osRemark.setText(dataBean.getRemark());

        OrderDesModel.DataBean.SubordersBean subordersBean = dataBean.getSuborders();
        // The second payment section appears only for a suborder with nonzero final money. Inside
        // it, the deposit label replaces whatever the money-type switch above wrote, so the order
        // of these steps decides the final text.
        if (subordersBean == null || subordersBean.getFinalMoney() == 0){
            second.setVisibility(View.GONE);
        }else {
            second.setVisibility(View.VISIBLE);
            paytypes.setText("尾款");
            payType.setText("定金");
            acountss.setText(subordersBean.getFinalMoney()+"");
            totalaccounts.setText(dataBean.getAccountTotal()+"");
            montype.setText(subordersBean.getPayType());
            remarkss.setText(subordersBean.getRemark());
            ArrayList<String> subImgList = subordersBean.getSubImgList();
            // Photos are bound only for a non-empty list; otherwise the adapter is left as it was.
            if (subImgList != null && subImgList.size() != 0){
                myPhotosAdapters.setData(subImgList);
                // Tapping a thumbnail opens the tapped image string full-screen through
                // ImagePreview.
                myPhotosAdapters.setListener(s -> {
                    ImagePreview.getInstance()
                            .setContext(EduDesActivity.this)
                            .setImage(s)
                            .start();
                });
            }
        }
        if (dataBean.getImageList() != null && dataBean.getImageList().size() != 0){
            myPhotosAdapter.setData(dataBean.getImageList());
            myPhotosAdapter.setListener(s -> {
                ImagePreview.getInstance()
                        .setContext(EduDesActivity.this)
                        .setImage(s)
                        .start();
            });
        }


        // The lambda captures this load's order, so a call uses the mobile number shown. Nothing
        // happens when that number is null or empty.
        findViewById(R.id.tv_call_des).setOnClickListener(v -> {
            if (dataBean.getMobile() != null && !dataBean.getMobile().equals("")){
                callNumber(dataBean.getMobile());
            }
        });

        // Runs last on purpose, so a manager never sees the confirm button even when the status
        // check at the top made it visible.
        if (position.equals("经理")){
            balance.setVisibility(View.GONE);
        }

    }

    /**
     * These callbacks are part of IOrderDesView but have no work to do on this screen.
     */
    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> data) {

    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(mActivity,"开课成功",Toast.LENGTH_SHORT).show();
        // Closes the screen once the confirmation is accepted.
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Shows the presenter's failure message and keeps the screen open so the user can try
        // again.
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpLoadMoreFailed(String msg) {

    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> datas) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            // Confirming sends the order id, status "3" and the saved token through the same
            // sureClass call that the finance screen uses.
            case R.id.tv_os_balance:
                map.put("id", orderId);
                map.put("status", "3");
                map.put("token",SpUtils.getString(this,"user_token",""));
                mvpPresenter.sureClass(map);
                break;
        }
    }

}
