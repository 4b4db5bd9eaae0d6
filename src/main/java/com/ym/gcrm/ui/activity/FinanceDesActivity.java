/*
 * Shows one order's details on the finance screen and lets the user confirm receipt of payment.
 * For category "1.1" it also lets the user reject the order with a reason. createIntent packs the
 * order id and category; initEvent reads them, sets the reject view's visibility, requests the
 * order through OrderDesPresenter and wires the reason dialog, so it needs initView to have
 * assigned refund first. onOrderDesSuccess fills the views, records the suborder's final money in
 * bal and decides whether the confirm button shows. Confirm and reject both go through sureClass
 * with different map contents, and the result comes back in onSaveSuccess or onSaveFailed.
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
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.RejectionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinanceDesActivity extends XActivity<OrderDesPresenter> implements View.OnClickListener, IOrderDesView {

    private TextView toolbarName,refund;
    private TextView balance;

    private TextView osName,osPhone,osType,osClass,osAddress,osAmount,osAmountType,osAmountCount,
    osRemark,time,payType,own;

    private ConstraintLayout second;
    private TextView paytypes,montype,acountss,totalaccounts,remarkss;

    private RecyclerView photos,photoss;
    private MyPhotosAdapter myPhotosAdapter,myPhotosAdapters;

    String orderId;
    private String category;
    /**
     * Text form of the suborder's final money, sent as finalMoney when a balance payment is
     * confirmed.
     */
    private String bal = "0";


    /**
     * Shared by confirm and reject; both clear it first, so a rejectionReason never rides along
     * with a confirm and payment keys never ride along with a reject.
     */
    Map<String, String> map = new HashMap<>();


    /**
     * Besides the order id, the category decides whether the reject option appears.
     */
    public static Intent createIntent(Context context, String orderId,String category) {
        Intent intent = new Intent(context, FinanceDesActivity.class);
        intent.putExtra("DATA", orderId);
        intent.putExtra("CATEGORY", category);
        return intent;
    }

    @Override
    protected void initEvent() {
        orderId = getIntent().getStringExtra("DATA");
        category = getIntent().getStringExtra("CATEGORY");
        // Only category "1.1" offers rejection, and the comparison fails if the extra was never
        // set.
        if (category.equals("1.1")){
            refund.setVisibility(View.VISIBLE);
        }else {
            refund.setVisibility(View.GONE);
        }

        mvpPresenter.getOrderDes(orderId, SpUtils.getString(FinanceDesActivity.this, "user_token",""));

        // Rejecting collects a reason in RejectionDialog and sends it with status "4" through
        // sureClass.
        refund.setOnClickListener(v->{
            RejectionDialog dialog = BaseDialogFragment.newInstance(RejectionDialog.class, null);
            dialog.setListener(new RejectionDialog.IReasonClickListener() {
                @Override
                public void reasonListener(String data) {
                    map.clear();
                    map.put("id", orderId);
                    map.put("status", "4");
                    map.put("rejectionReason",data);
                    map.put("token", SpUtils.getString(FinanceDesActivity.this, "user_token",""));
                    mvpPresenter.sureClass(map);
                }
            });
            dialog.show(getSupportFragmentManager(), "REJ");
        });

    }

    @Override
    protected void initView() {
        toolbarName = findViewById(R.id.tv_toolbar_blue_name);
        refund = findViewById(R.id.tv_os_refund);
        toolbarName.setText("订单详情");
        findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);

        balance = findViewById(R.id.tv_os_balance);
        // Stays hidden until onOrderDesSuccess finds a status that allows confirmation.
        balance.setVisibility(View.GONE);
        balance.setText("确认收款");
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
        photoss.setLayoutManager(new GridLayoutManager(this, 3));
        myPhotosAdapters = new MyPhotosAdapter(true);
        photoss.setAdapter(myPhotosAdapters);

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
        time.setText(StringUtils.formatDateTime(dataBean.getAddtime()));
        osName.setText(dataBean.getRealname());
        osPhone.setText(dataBean.getMobile());
        osType.setText(dataBean.getCourseTypeSubclassName());
        osClass.setText(dataBean.getProductName());
        osAddress.setText(dataBean.getAddress());
        osAmount.setText(dataBean.getMoney()+"");
        osAmountCount.setText(dataBean.getPayType()+"");
        own.setText(dataBean.getEmployeeName()+" "+dataBean.getEmployeeMobile());
        int moneyTypes = dataBean.getMoneytypes();
        // Codes 1, 2 and 3 become the full-payment, deposit and balance labels. onClick later
        // reads this label back to decide whether to send payment fields.
        if (moneyTypes == 1){
            payType.setText("全款");
        }else if (moneyTypes == 2){
            payType.setText("定金");
        }else if (moneyTypes == 3){
            payType.setText("尾款");
        }
        osAmountType.setText(dataBean.getAccountTotal()+"");
        osRemark.setText(dataBean.getRemark());

        OrderDesModel.DataBean.SubordersBean subordersBean = dataBean.getSuborders();
        // bal is assigned only in the else branch. Without a suborder with nonzero final money, it
        // stays "0".
        if (subordersBean == null || subordersBean.getFinalMoney() == 0){
            second.setVisibility(View.GONE);
        }else {
            second.setVisibility(View.VISIBLE);
            // Here the first label of the second section shows the suborder's pay type, not a
            // fixed word.
            paytypes.setText(subordersBean.getPayType());
            acountss.setText(subordersBean.getFinalMoney()+"");
            totalaccounts.setText(dataBean.getAccountTotal()+"");
            montype.setText(subordersBean.getPayType());
            bal = subordersBean.getFinalMoney()+"";
            remarkss.setText(subordersBean.getRemark());
            ArrayList<String> subImgList = subordersBean.getSubImgList();
            if (subImgList != null && subImgList.size() != 0){
                myPhotosAdapters.setData(subImgList);
                myPhotosAdapters.setListener(s -> {
                    ImagePreview.getInstance()
                            .setContext(FinanceDesActivity.this)
                            .setImage(s)
                            .start();
                });
            }
        }
        // Status "0" always shows the button. Otherwise only money type 3 with status "1" shows
        // it; for example, status "1" with type 3 shows it, and status "1" with type 2 hides it.
        if (dataBean.getStatus().equals("0")){
            balance.setVisibility(View.VISIBLE);
        }else if (moneyTypes == 3){
            if (dataBean.getStatus().equals("1")){
                balance.setVisibility(View.VISIBLE);
            }else {
                balance.setVisibility(View.GONE);
            }
        }else {
            balance.setVisibility(View.GONE);
        }


        // Order photos are bound only when the list is non-empty, and each tap previews the tapped
        // image.
        if (dataBean.getImageList() != null && dataBean.getImageList().size() != 0){
            myPhotosAdapter.setData(dataBean.getImageList());
            myPhotosAdapter.setListener(s -> {
                ImagePreview.getInstance()
                        .setContext(FinanceDesActivity.this)
                        .setImage(s)
                        .start();
            });
        }

        // The call only goes out when the order has a non-empty mobile number.
        findViewById(R.id.tv_call_des).setOnClickListener(v -> {
            if (dataBean.getMobile() != null && !dataBean.getMobile().equals("")){
                callNumber(dataBean.getMobile());
            }
        });
    }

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
        Toast.makeText(mActivity,"确认成功",Toast.LENGTH_SHORT).show();
        // Closes the screen after a confirm or reject is accepted, since both report through this
        // callback.
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpLoadMoreFailed(String msg) {

    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> datas) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_toolbar_blue_back:
                finish();
                break;
            case R.id.tv_os_balance:
                map.clear();
                map.put("id", orderId);
                map.put("status", "1");
                // The balance label is set only when moneyTypes was 3, so only those orders add
                // moneytypes "3" and finalMoney. For such an order, finalMoney is bal, which is
                // the suborder's final money as text, or "0" when no suborder with nonzero final
                // money was loaded.
                if (payType.getText().toString().equals("尾款")){
                    map.put("moneytypes","3");
                    map.put("finalMoney",bal);
                }
                map.put("token",SpUtils.getString(FinanceDesActivity.this,"user_token",""));
                // Confirming receipt sends status "1" with the order id and saved token.
                mvpPresenter.sureClass(map);
                break;
        }
    }

}
