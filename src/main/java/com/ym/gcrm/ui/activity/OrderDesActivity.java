/*
 * Shows one order's details, fetched by order id, and leads to the balance and edit screens. The
 * id arrives in the "DATA" extra set by createIntent and is read in initEvent. onResume then asks
 * the presenter for the order using the stored token. onOrderDesSuccess caches the result in
 * dataBean and fills the text fields, both photo grids and the button visibility from it. Editing
 * takes two steps: a click asks the presenter to lock the order, and onLockSuccess opens the
 * matching editor.
 */
package com.ym.gcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.MyPhotosAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.ui.activity.order.EditBalActivity;
import com.ym.gcrm.ui.activity.order.EditOrderActivity;
import com.ym.gcrm.ui.presenter.IOrderDesPresenter;
import com.ym.gcrm.ui.view.IVOrderDesView;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;

import java.util.ArrayList;

public class OrderDesActivity extends XActivity<IOrderDesPresenter> implements View.OnClickListener, IVOrderDesView {

    private TextView toolbarName;
    private TextView balance;
    private TextView edit;
    private TextView osName;
    private TextView osPhone;
    private TextView osType;
    private TextView osClass;
    private TextView osAddress;
    private TextView osAmount;
    private TextView osAmountType;
    private TextView osAmountCount;
    private TextView osRemark;
    private TextView time;
    private TextView payType;
    private TextView own;

    private RecyclerView photos;
    private RecyclerView photoss;

    private TextView photoTemp;

    private String orderId;

    /**
     * Last loaded order. It stays null until the first successful load, and both the edit click
     * and onLockSuccess read it.
     */
    private OrderDesModel.DataBean dataBean = null;
    private String position;

    /**
     * Block for the sub-order (final payment). It is shown only when the order has a sub-order
     * with a nonzero final amount.
     */
    private ConstraintLayout second;
    private TextView paytypes;
    private TextView acountss;
    private TextView totalaccounts;
    private TextView montype;
    private TextView remarkss;

    /**
     * Adapter for the sub-order's photo grid (photoss). myPhotosAdapter below serves the main
     * order's grid (photos).
     */
    private MyPhotosAdapter myPhotosAdapters;

    private MyPhotosAdapter myPhotosAdapter;

    /**
     * Builds the launch intent. The id goes under "DATA", the key initEvent reads back.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, OrderDesActivity.class);
        intent.putExtra("DATA", id);
        return intent;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_order_des;
    }

    @Override
    protected void initView() {
        toolbarName = this.findViewById(R.id.tv_toolbar_blue_name);
        toolbarName.setText("订单详情");

        this.findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);

        balance = this.findViewById(R.id.tv_os_balance);
        balance.setOnClickListener(this);

        osName = this.findViewById(R.id.tv_os_name);
        osPhone = this.findViewById(R.id.tv_os_phone);

        osType = this.findViewById(R.id.tv_os_type);
        osClass = this.findViewById(R.id.tv_os_class);

        osAddress = this.findViewById(R.id.tv_os_address);

        osAmount = this.findViewById(R.id.tv_os_amount);
        osAmountType = this.findViewById(R.id.tv_os_amounttype);
        osAmountCount = this.findViewById(R.id.tv_os_amountcount);

        osRemark = this.findViewById(R.id.tv_os_remarks);
        time = this.findViewById(R.id.tv_os_time);

        payType = this.findViewById(R.id.tv_os_paytype);
        own = this.findViewById(R.id.tv_os_own);

        second = this.findViewById(R.id.cl_sconed);
        paytypes = this.findViewById(R.id.tv_os_paytypes);
        acountss = this.findViewById(R.id.tv_os_amounts);
        totalaccounts = this.findViewById(R.id.tv_os_amounttypes);
        montype = this.findViewById(R.id.tv_os_amountcounts);
        remarkss = this.findViewById(R.id.tv_os_remarkss);

        photoss = this.findViewById(R.id.rv_order_photo_dess);
        photoTemp = this.findViewById(R.id.tv_os_photo_temp);
        // Both photo grids use three columns. Each adapter is created once here, and later loads
        // only replace its data.
        photoss.setLayoutManager(new GridLayoutManager(this, 3));
        myPhotosAdapters = new MyPhotosAdapter(true);
        photoss.setAdapter(myPhotosAdapters);

        photos = this.findViewById(R.id.rv_order_photo_des);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        myPhotosAdapter = new MyPhotosAdapter(true);
        photos.setAdapter(myPhotosAdapter);

        edit = this.findViewById(R.id.tv_toolbar_blue_edit);
        // Edit starts visible, but onOrderDesSuccess hides it unless the order's status allows
        // editing. Until data arrives, clicks on it do nothing because dataBean is null.
        edit.setVisibility(View.VISIBLE);
        edit.setText("编辑");
        edit.setOnClickListener(this);

    }

    @Override
    protected void initEvent() {
        // The same orderId is used for every fetch and for the balance screen's "ORDERSID" extra.
        orderId = getIntent().getStringExtra("DATA");
        position = SpUtils.getString(this, "user_type", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not once at creation, reloads the page whenever it comes back to the
        // foreground, for example after returning from the balance or edit screens.
        mvpPresenter.getOrderDes(orderId, SpUtils.getString(this, "user_token", ""));
    }

    @Override
    protected IOrderDesPresenter createPresenter() {
        return new IOrderDesPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_toolbar_blue_back) {
            finish();
        } else if (id == R.id.tv_os_balance) {
            // The balance button is visible only for deposit orders (moneytypes 2) whose status is
            // neither "4" nor "7".
            Intent intent = new Intent(this, BalActivity.class);
            intent.putExtra("ORDERSID", orderId);
            startActivity(intent);

        } else if (id == R.id.tv_toolbar_blue_edit) {
            // Before the first load there is no order to lock, so the click does nothing.
            if (dataBean == null) return;

            // Only sends the lock request. The editor is opened from onLockSuccess, not here.
            mvpPresenter.lockOrder(SpUtils.getString(this, "user_token", ""), dataBean.getId(), 1);
        }
    }

    @Override
    public void onOrderDesSuccess(OrderDesModel.DataBean data) {
        dataBean = data;
        String status = data.getStatus();
        //开启编辑功能
        if (status.equals("0") ||
                (status.equals("1") && data.getMoneytypes() == 3) ||
                status.equals("7")) {
            // Editing is allowed for status "0", for status "7", or for status "1" with moneytypes
            // 3. For example, status "1" with moneytypes 2 hides the button.
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }

        time.setText(StringUtils.formatDateTime(data.getAddtime()));
        osName.setText(data.getRealname());
        osPhone.setText(data.getMobile());
        osType.setText(data.getCourseTypeSubclassName());
        osClass.setText(data.getProductName());
        osAddress.setText(data.getAddress());
        // Concatenating with "" turns the values into strings before they are passed to setText.
        osAmountType.setText(data.getAccountTotal() + "");
        osAmount.setText(data.getMoney() + "");
        own.setText(data.getEmployeeName() + " " + data.getEmployeeMobile());

        //定金类型  //1:全款  2:定金   3:定金
        int monType = data.getMoneytypes();

        // Types 1, 2 and 3 show full payment, deposit and deposit, and only type 2 shows the
        // balance button. Any other value leaves payType and balance as the previous load set
        // them.
        if (monType == 1) {
            payType.setText("全款");
            balance.setVisibility(View.GONE);
        } else if (monType == 2) {
            payType.setText("定金");
            balance.setVisibility(View.VISIBLE);
        } else if (monType == 3) {
            payType.setText("定金");
            balance.setVisibility(View.GONE);
        }

        // Statuses "7" and "4" hide the balance button whatever the payment type. For example,
        // moneytypes 2 with status "4" ends up hidden.
        if (status.equals("7")) {
            balance.setVisibility(View.GONE);
        }
        if (status.equals("4")) {
            balance.setVisibility(View.GONE);
        }
        osAmountCount.setText(data.getPayType());

        osRemark.setText(data.getRemark());

        OrderDesModel.DataBean.SubordersBean subordersBean = data.getSuborders();

        // With no sub-order, or one whose final money is 0, the second block is hidden. Its texts
        // and photo grid keep their previous contents.
        if (subordersBean == null || subordersBean.getFinalMoney() == 0) {
            second.setVisibility(View.GONE);
        } else {
            second.setVisibility(View.VISIBLE);
            paytypes.setText("尾款");
            // Whenever a sub-order exists, this replaces the payment label set above with deposit,
            // so even type 1 reads as deposit.
            payType.setText("定金");
            acountss.setText(subordersBean.getFinalMoney() + "");
            totalaccounts.setText(data.getAccountTotal() + "");
            montype.setText(subordersBean.getPayType());
            remarkss.setText(subordersBean.getRemark());
            ArrayList<String> subImgList = subordersBean.getSubImgList();
            // The sub-order grid is filled when it has at least one image, and emptied otherwise.
            if (subImgList != null && subImgList.size() != 0) {
                myPhotosAdapters.setData(subImgList);
                // Tapping a sub-order photo opens the value the adapter passes in full screen
                // through the ImagePreview library.
                myPhotosAdapters.setListener(imUrl -> {
                    ImagePreview.getInstance()
                            .setContext(OrderDesActivity.this)
                            .setImage(imUrl)
                            .start();
                });
            } else {
                myPhotosAdapters.setData(null);
            }
        }
        // A missing or empty main image list hides both the grid and its label. The adapter keeps
        // its old data while hidden.
        if (data.getImageList() == null || data.getImageList().size() == 0) {
            photos.setVisibility(View.GONE);
            photoTemp.setVisibility(View.GONE);
        } else {
            photos.setVisibility(View.VISIBLE);
            photoTemp.setVisibility(View.VISIBLE);

            myPhotosAdapter.setData(data.getImageList());
            myPhotosAdapter.setListener(imUrl -> {
                ImagePreview.getInstance()
                        .setContext(OrderDesActivity.this)
                        .setImage(imUrl)
                        .start();
            });
        }
        // The listener is set again on every load, so it always uses the latest mobile number.
        // Nothing happens when that number is null or empty.
        findViewById(R.id.tv_call_des).setOnClickListener(v -> {
            if (data.getMobile() != null && !data.getMobile().equals("")) {
                callNumber(data.getMobile());
            }
        });
    }

    /**
     * This callback and the bank, save and upload callbacks below are empty, so those events have
     * no effect on this screen.
     */
    @Override
    public void onMajorFailed() {

    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> data) {

    }

    @Override
    public void onBankSuccess(ArrayList<BankModel.DataBean> data) {

    }

    @Override
    public void onLockSuccess() {
        // The lock request in onClick is sent only when dataBean is set. Type 3 orders go to the
        // balance editor under "ORDERSID", and all other types go to the order editor under
        // "ORDER_ID". The two screens read different extra keys.
        if (dataBean.getMoneytypes() == 3) {
            Intent intent = new Intent(this, EditBalActivity.class);
            intent.putExtra("ORDERSID", dataBean.getId());
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, EditOrderActivity.class);
            intent.putExtra("ORDER_ID", dataBean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onSaveSuccess() {

    }

    @Override
    public void onSaveFailed(String msg) {

    }

    @Override
    public void onUploadMoreSuccess(ArrayList<String> data) {

    }

    @Override
    public void onUpLoadMoreFailed(String msg) {

    }
}
