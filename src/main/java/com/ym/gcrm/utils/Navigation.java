/*
 * Routes to detail and edit screens through one shared instance. Each method only asks the target
 * activity's createIntent for an intent and starts it with the given context, so extra keys and
 * their parsing live in those activities; arguments pass through unchanged, nulls included.
 */
package com.ym.gcrm.utils;

import android.content.Context;

import com.ym.gcrm.model.ContractItemModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.ui.activity.DataActivity;
import com.ym.gcrm.ui.activity.EditCustomerActivity;
import com.ym.gcrm.ui.activity.EduDesActivity;
import com.ym.gcrm.ui.activity.FinanceDesActivity;
import com.ym.gcrm.ui.activity.OrderDesActivity;
import com.ym.gcrm.ui.activity.SeaCuctomersActivity;
import com.ym.gcrm.ui.activity.VCoustomerDesActivity;
import com.ym.gcrm.ui.activity.contract.ContactDesActivity;
import com.ym.gcrm.ui.activity.drawback.RefundDesActivity;

/**
 * 页面跳转
 */
public class Navigation {
    private static Navigation instance;

    /**
     * Created lazily on the first call and reused for every later call.
     */
    public static Navigation getInstance() {
        if (instance == null) {
            instance = new Navigation();
        }
        return instance;
    }

    public void startVCustomerDesActivity(Context context, String id, String ecId) {
        context.startActivity(VCoustomerDesActivity.createIntent(context, id, ecId));
    }

    /**
     * isAdd: 0 new customer, 1 edit from the customer page, 2 edit from the dialer.
     */
    public void startEditCustomerActivity(Context context, int isAdd, String id, String ecId) {
        context.startActivity(EditCustomerActivity.createIntent(context, isAdd, id, ecId));
    }

    public void startOrderDesActivity(Context context, String orderId) {
        context.startActivity(OrderDesActivity.createIntent(context, orderId));
    }

    public void startSeaContent(Context context, String id) {
        context.startActivity(SeaCuctomersActivity.createIntent(context, id));
    }

    /**
     * category is forwarded untouched; this class doesn't check its value.
     */
    public void startFinanceDesActivity(Context context, String orderId, String category) {
        context.startActivity(FinanceDesActivity.createIntent(context, orderId, category));
    }

    public void startEduDesActivity(Context context, String orderId) {
        context.startActivity(EduDesActivity.createIntent(context, orderId));
    }

    /**
     * type is forwarded untouched to DataActivity.
     */
    public void startDataActivity(Context context, int type) {
        context.startActivity(DataActivity.createIntent(context, type));
    }

    /**
     * Passes the whole refund bean, not an id, to the detail intent.
     */
    public void startRefundDesActivity(Context context, RefundModel.DataBean dataBean) {
        context.startActivity(RefundDesActivity.createIntent(context, dataBean));
    }

    /**
     * Likewise passes the whole contract model to the detail intent.
     */
    public void startContractDesActivity(Context context, ContractItemModel model) {
        context.startActivity(ContactDesActivity.createIntent(context, model));
    }
}
