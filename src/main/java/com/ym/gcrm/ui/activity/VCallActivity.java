/*
 * Runs a dialing screen that checks each number with the presenter before calling it, then uploads
 * the finished call's duration read from the system call log. A number comes from the VCallDialog
 * keypad or from a tap in the contacts list; either path stores it in realContent and calls
 * checkNumber. onCallCheckSuccess then stores the returned record, sets isCall and passes the
 * number to callNumber. When CallEndedReceiver fires while isCall is set, mHandler waits until the
 * app is in the foreground, and saveCallInfo reads the newest call-log row and, if its number
 * matches realContent, sends a CAllSaveBean through the presenter. The contacts are loaded on a
 * background thread, and the search box filters them in place by name, number or pinyin.
 */
package com.ym.gcrm.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.gcrm.R;
import com.ym.gcrm.adapter.PhoneContactAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.CallExitModel;
import com.ym.gcrm.model.ContactsBean;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.recode.CallEndedReceiver;
import com.ym.gcrm.ui.presenter.CallCheckPresenter;
import com.ym.gcrm.ui.view.ICallCheckView;
import com.ym.gcrm.utils.AppUtils;
import com.ym.gcrm.utils.Navigation;
import com.ym.gcrm.utils.RegexChk;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.utils.StringUtils;
import com.ym.gcrm.utils.Util;
import com.ym.gcrm.widget.CallNumberSelectDialog;
import com.ym.gcrm.widget.QuickIndexBar;
import com.ym.gcrm.widget.StickyHeaderDecoration;
import com.ym.gcrm.widget.VCallDialog;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements ICallCheckView so CallCheckPresenter reports call-check and save results back through
 * the onCallCheck and onSave callbacks; the onMajor callbacks are left empty.
 */
public class VCallActivity extends XActivity<CallCheckPresenter> implements View.OnClickListener, ICallCheckView {

    private static final String TAG = "CallAutoRecord";
    /**
     * Message code used by mHandler for the after-call upload; the receiver callback sends it
     * first, and the handler re-sends it to itself while waiting for the foreground.
     */
    private static final int TYPE_CALL = 200;
    private ImageView back;
    private EditText mEtSearch;
    private ImageView callShow;
    private TextView showCon;
    private RecyclerView rvContacts;
    private QuickIndexBar quickIndexBar;

    private StickyHeaderDecoration decoration;
    private LinearLayoutManager layoutManager;
    private PhoneContactAdapter contactAdapter;
    private String currentTime;

    /**
     * contactLists is the list the adapter shows and is rebuilt by each search; searchContactLists
     * is the full set every search reads from, and searches change only its beans' match state.
     */
    ArrayList<ContactsBean> contactLists = new ArrayList<>();
    ArrayList<ContactsBean> searchContactLists = new ArrayList<>();
    /**
     * Record returned by the call check; uploadCallInfo and onSaveSuccess read its customer id and
     * id, and onCallCheckSuccess sets it before the number is passed to callNumber.
     */
    private CallExitModel.DataBean data;
    /**
     * Number of the current call; keypad input is trimmed before it is stored here, and
     * getLastCallDuration compares the newest call-log number against it.
     */
    private String realContent="";
    /**
     * Login token from preference user_token; while it is empty the keypad dialog refuses to start
     * a check.
     */
    private String token="";
    /**
     * Set when a checked number is passed to callNumber and cleared by the first call-ended
     * broadcast after that, so each checked call triggers at most one upload and broadcasts
     * arriving while it is clear are ignored.
     */
    private boolean isCall=false;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_vcall;
    }


    /**
     * Opens the keypad dialog at once and wires the toggle that shows or hides the contacts list.
     * Preference con_call is empty for hidden and "1" for shown; the toggle flips and saves it,
     * and initView applies the saved value at start. The search box is disabled while the list is
     * hidden.
     */
    @Override
    protected void initEvent() {
      showCall();
        showCon.setOnClickListener(v -> {
            if(SpUtils.getString(this,"con_call","").equals("")){
                SpUtils.put(this, "con_call","1");
                showCon.setText("隐藏通讯录");
                rvContacts.setVisibility(View.VISIBLE);
                mEtSearch.setEnabled(true);
            }else {
                SpUtils.put(this, "con_call","");
                showCon.setText("显示通讯录");
                rvContacts.setVisibility(View.INVISIBLE);
                mEtSearch.setEnabled(false);

            }
        });
    }

    /**
     * Each call builds and shows a new keypad dialog. Its call action stops with a toast when
     * there is no token; otherwise it trims the number into realContent and starts the server
     * check, and the number reaches callNumber only later, in onCallCheckSuccess.
     */
    private void showCall() {
        VCallDialog dialog = BaseDialogFragment.newInstance(VCallDialog.class, null);
        //拨打响应
        dialog.setCallAction((phoneNumber) -> {
            if(token.equals("")){
                toastShow("请先登录");
                return;
            }
            realContent = phoneNumber.trim();
            checkNumber();
        });

        dialog.show(this.getSupportFragmentManager(), "CALL");
    }

    /**
     * Sends token and realContent to the presenter; the answer arrives in onCallCheckSuccess or
     * onCallCheckFailed.
     */
    private void checkNumber() {
        mvpPresenter.callCheck(token, realContent);
    }

    /**
     * Reloads the token from preference user_token; the keypad action checks this value before any
     * check request.
     */
    @Override
    public void initResume() {
        super.initResume();
        token= SpUtils.getString(this, "user_token","");
    }

    /**
     * Runs the after-call upload on the main thread. If the app is not in the foreground when the
     * message arrives, the same message is posted again after 500 ms, and this repeats until it
     * is, so the upload happens once the user is back in the app. onDestroy removes pending
     * messages, which ends the loop.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_CALL:
                    if (AppUtils.isAppOnForeground(VCallActivity.this)) {
                        saveCallInfo();
                    } else {
                        mHandler.sendEmptyMessageDelayed(TYPE_CALL, 500);
                    }
                    break;
            }

        }
    };


    /**
     * Stops with a toast when there is no network. isCall was already cleared before this message
     * was sent, so this call gets no further upload attempt.
     */
    private void saveCallInfo() {
        if (!isNetworkConnected(this)) {
            Toast.makeText(mActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        localUplpad();


    }

    /**
     * Reads the duration of the newest call-log entry for realContent; getLastCallDuration also
     * sets currentTime, which is passed on as the call's start time.
     */
    private void localUplpad() {
        int actDuration = getLastCallDuration(realContent);
        // -1 means the log could not be read or its newest entry belongs to another number.
        // Nothing is uploaded in that case.
        if (actDuration != -1) {
            uploadCallInfo(actDuration + "", currentTime);
        } else {
            Toast.makeText(mActivity, "上传出错,稍后将重试", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds the save request from the call-check record: customer id and record id come from
     * data, types is fixed at 0, and the token is read again from preferences instead of the token
     * field. For a 37-second call, callTime is the string "37".
     */
    private void uploadCallInfo(String callTime, String startTime) {
        CAllSaveBean bean = new CAllSaveBean();
        bean.setCallTime(callTime + "");//通话秒数
        bean.setCustomerId(data.getCustomerId());
        bean.setTypes(0);
        bean.setEmployeeCostomerId(data.getId());
        bean.setToken(SpUtils.getString(this, "user_token", ""));
        // currentTime stays null until getLastCallDuration has read a log entry. In that case the
        // start time falls back to StringUtils.getDateTime1().
        if (startTime != null) {
            bean.setStartTime(startTime);
        } else {
            bean.setStartTime(StringUtils.getDateTime1());
        }
        mvpPresenter.saveCallInfo(bean);
    }

    /**
     * Finds the views, applies the saved contacts visibility, then builds the list and search in
     * initSet and registers the call-ended receiver. Registration here is paired with
     * unregistration in onDestroy.
     */
    @Override
    protected void initView() {
        back = findViewById(R.id.iv_call_close);
        back.setOnClickListener(this);
        mEtSearch = findViewById(R.id.edit_search);
        callShow = findViewById(R.id.iv_key_isvisiable);
        callShow.setOnClickListener(this);
        rvContacts = findViewById(R.id.contact_rv);
        quickIndexBar =  findViewById(R.id.index_list);
        showCon = findViewById(R.id.iv_call_show);
        if(SpUtils.getString(this,"con_call","").equals("")){
            showCon.setText("显示通讯录");
            rvContacts.setVisibility(View.INVISIBLE);
            mEtSearch.setEnabled(false);
        }else {
            showCon.setText("隐藏通讯录");
            rvContacts.setVisibility(View.VISIBLE);
            mEtSearch.setEnabled(true);
        }
        initSet();
        initEndReceiver();
    }

    /**
     * Created once and reused; registered in initEndReceiver, and unregistered and nulled in
     * onDestroy.
     */
    private CallEndedReceiver mCallLogReceiver = null;

    /**
     * Listens for the broadcast action com.ym.crm.recode.CALL_ENDED_BROADCAST. The callback is
     * attached after registration; it acts only while isCall is set, clears it first so a repeated
     * broadcast does nothing, and hands the work to mHandler.
     */
    private void initEndReceiver() {
        if (mCallLogReceiver == null) {
            mCallLogReceiver = new CallEndedReceiver();
        }
        registerReceiver(mCallLogReceiver, new IntentFilter("com.ym.crm.recode.CALL_ENDED_BROADCAST"));
        mCallLogReceiver.setReceive(new CallEndedReceiver.IAfterReceive() {
            @Override
            public void afterReceive() {
                if(isCall){
                    isCall=false;
                    mHandler.sendEmptyMessage(TYPE_CALL);
                }

            }
        });
   }

    /**
     * Wires the index bar, the keyboard-hiding touch handler, the search watcher and the adapter,
     * and calls getContactsByPerm last, after contactAdapter exists, because the load result is
     * pushed through contactAdapter.notifyDataSetChanged.
     */
    private void initSet() {
        //右侧字母栏的回调
        quickIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onReset() {

            }

            // Hides the keyboard, then looks for the first shown contact whose pinyinFirst equals
            // the tapped letter and asks the adapter for that section's position. The loop stops
            // at the first match even if the adapter returns -1, and then the list does not move;
            // a letter with no contact also leaves it where it is.
            @Override
            public void onLetterChange(String letter) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                for (int i = 0; i < contactLists.size(); i++) {
                    if (letter.equals(contactLists.get(i).getPinyinFirst() + "")) {
                        int position = contactAdapter.getPositionForSection(contactLists.get(i).getPinyinFirst().charAt(0));
                        if (position != -1) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }

            }
        });
        // Hides the keyboard on any touch of the list; returning false leaves the event to the
        // RecyclerView, so scrolling and item taps still work.
        rvContacts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });

        //edittext监听事件
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Filters on every change, including deleting down to an empty box, which restores the
            // full list.
            @Override
            public void afterTextChanged(Editable s) {
                filtDatas(s);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        rvContacts.setLayoutManager(layoutManager);
        rvContacts.setHasFixedSize(true);

        // contactLists is handed to the adapter, and every later change to it in this class is
        // followed by notifyDataSetChanged.
        contactAdapter = new PhoneContactAdapter(this, contactLists);
        decoration = new StickyHeaderDecoration(contactAdapter);
        rvContacts.setAdapter(contactAdapter);
        rvContacts.addItemDecoration(decoration);

        // A contact with one number is checked directly after all spaces are removed, so "138 0000
        // 1111" becomes "13800001111". With several numbers, the list goes to
        // CallNumberSelectDialog under key DATA and the chosen number is checked as the dialog
        // returns it.
        contactAdapter.setOnClickListener(numbers -> {
            if(numbers.size()==1){
                realContent=(numbers.get(0)).replace(" ","");
                checkNumber();
            }else {
                Bundle bundle=new Bundle();
                bundle.putSerializable("DATA",numbers);
                CallNumberSelectDialog  dialog = BaseDialogFragment.newInstance(CallNumberSelectDialog.class, bundle);
                //拨打响应
                dialog.setiCallNumber(phoneNumber -> {
                    Log.e(TAG, "initEvent: "+phoneNumber);
                    realContent=phoneNumber;
                    checkNumber();
                });
                dialog.show(this.getSupportFragmentManager(), "NUMS");
            }
        });
        getContactsByPerm();

    }

    @Override
    protected CallCheckPresenter createPresenter() {
        return new CallCheckPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call_close:
                finish();
                break;
            case R.id.iv_key_isvisiable:
                showCall();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: Vca" );
        if(mCallLogReceiver!=null){
            unregisterReceiver(mCallLogReceiver);
            mCallLogReceiver=null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 动态获取读取通讯录权限
     */
    private void getContactsByPerm() {
        // Request code 1 matches the check in onRequestPermissionsResult, which loads the contacts
        // once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            //有权限，开始获取通讯录
            getContacts(this);
        }

    }

    /**
     * Acts only on request code 1, the contacts request. The call-log request with code 1000 from
     * getLastCallDuration is not handled here; a grant there takes effect the next time
     * getLastCallDuration runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //有权限，开始获取通讯录
                getContacts(this);
            } else {
                Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears both lists, builds the contacts on an io thread with Util.getContactData, which also
     * receives searchContactLists, and appends the result to contactLists on the main thread. The
     * loading indicator is hidden on next, error and completion alike, so it closes whichever way
     * the load ends.
     */
    private void getContacts(Context context) {
        showLoading();
        contactLists.clear();
        searchContactLists.clear();
        Observable.create(new ObservableOnSubscribe<ArrayList<ContactsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ContactsBean>> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Util.getContactData(context,searchContactLists));
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ArrayList<ContactsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<ContactsBean> value) {
                        contactLists.addAll(value);
                        contactAdapter.notifyDataSetChanged();
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("");
                        hideLoading();
                    }
                });
    }

    /**
     * Does nothing while searchContactLists is empty, for example before the load has finished.
     * Each pass clears every bean's match type first, so no earlier highlight survives. An empty
     * keyword restores the full list. Otherwise the keyword picks the matcher: numeric or Chinese
     * text is matched literally against names and numbers, text accepted by
     * RegexChk.isEnglishAlphabet goes through pinyin matching, and anything else falls back to the
     * literal match.
     */
    private void filtDatas(Editable s){
        if(searchContactLists.size()==0){
            return;
        }
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            //如果输入框中无内容
            resetSearchData();
            contactLists.clear();
            contactLists.addAll(searchContactLists);
            contactAdapter.notifyDataSetChanged();
        } else {
            //如果输入框中有数据，根据keyword过滤数据
            contactLists.clear();
            resetSearchData();
            if (RegexChk.isNumeric(keyword)) {
                findDataByNumberOrCN(keyword);
            } else if (RegexChk.isContainChinese(keyword)) {
                findDataByNumberOrCN(keyword);
            } else if (RegexChk.isEnglishAlphabet(keyword)) {
                findDataByEN(keyword);
            } else {
                findDataByNumberOrCN(keyword);
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Match type 0 is what the restored, unfiltered list carries; the matchers set 1 for a name or
     * pinyin hit and 2 for a number hit.
     */
    private void resetSearchData() {
        for (int i = 0; i < searchContactLists.size(); i++) {
            ContactsBean contactsBean = searchContactLists.get(i);
            contactsBean.setMatchType(0);
        }
    }

    /**
     * Checks the name first: a name containing the keyword gets match type 1 and a highlight over
     * its first occurrence, so keyword "ab" in name "xaby" gives start 1 and end 3. The numbers
     * are tried only when the name misses.
     */
    private void findDataByNumberOrCN(String keyword) {
        for (int i = 0; i < searchContactLists.size(); i++) {
            ContactsBean contactsBean = searchContactLists.get(i);
            if (!TextUtils.isEmpty(contactsBean.getName()) && contactsBean.getName().contains(keyword)) {
                //匹配姓名
                contactsBean.setMatchType(1);
                int startIndex = contactsBean.getName().indexOf(keyword);
                contactsBean.setHighlightedStart(startIndex);
                contactsBean.setHighlightedEnd(startIndex + keyword.length());
                contactLists.add(contactsBean);
            } else if (contactsBean.getNumberList().size() > 0) {
                //匹配号码
                for (int j = 0; j < contactsBean.getNumberList().size(); j++) {
                    String number = contactsBean.getNumberList().get(j);
                    // The first matching number adds the bean once and is the one shown and
                    // highlighted.
                    if (!TextUtils.isEmpty(number) && number.contains(keyword)) {
                        // Offsets are within the matched number: keyword "800" in "13800001111"
                        // gives start 2 and end 5.
                        contactsBean.setShowNumberIndex(j);
                        contactsBean.setMatchType(2);
                        int startIndex = number.indexOf(keyword);
                        contactsBean.setHighlightedStart(startIndex);
                        contactsBean.setHighlightedEnd(startIndex + keyword.length());
                        contactLists.add(contactsBean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Converts the keyword with Util.transformPinYin, then tries four rules on each contact in
     * order and adds the contact at the first rule that hits. Every contact visited gets match
     * type 1, whether it is added or not. The first rule's highlight offsets are character
     * positions in getMatchPin(); the later rules give syllable positions in getNamePinyinList(),
     * with an exclusive end.
     */
    private void findDataByEN(String keyword) {
        String pinyinKey = Util.transformPinYin(keyword);
        int pinyinKeyLength = pinyinKey.length();
        String first = pinyinKey.charAt(0) + "";
        for (int i = 0; i < searchContactLists.size(); i++) {
            ContactsBean contactsBean = searchContactLists.get(i);
            contactsBean.setMatchType(1);
            // Rule 1: the key appears anywhere in getMatchPin().
            if (contactsBean.getMatchPin().contains(pinyinKey)) {
                contactsBean.setHighlightedStart(contactsBean.getMatchPin().indexOf(pinyinKey));
                contactsBean.setHighlightedEnd(contactsBean.getHighlightedStart() + pinyinKeyLength);
                contactLists.add(contactsBean);
                continue;
            }
            boolean isContinue = false;
            // Rule 2: a syllable that starts with the key highlights only that syllable, so
            // syllables ["li", "ming"] with key "mi" give start 1 and end 2.
            for (int j = 0; j < contactsBean.getNamePinyinList().size(); j++) {
                String item = contactsBean.getNamePinyinList().get(j);
                if (!TextUtils.isEmpty(item) && item.startsWith(pinyinKey)) {
                    contactsBean.setHighlightedStart(j);
                    contactsBean.setHighlightedEnd(j + 1);
                    isContinue = true;
                    contactLists.add(contactsBean);
                    break;
                }
            }


            if (isContinue) {
                continue;
            }
            // Rule 3: the key runs across syllables starting at a syllable boundary. The end is
            // the first syllable at which the summed lengths reach the key length: for ["zhang",
            // "san", "feng"] and key "zhangs", j = 0 matches, the total goes 5 then 8, so the end
            // is 2. If getNamePinYin() contains the key but no boundary starts it, this rule adds
            // nothing.
            if (!TextUtils.isEmpty(contactsBean.getNamePinYin()) && contactsBean.getNamePinYin().contains(pinyinKey)) {
                for (int j = 0; j < contactsBean.getNamePinyinList().size(); j++) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int k = j; k < contactsBean.getNamePinyinList().size(); k++) {
                        stringBuilder.append(contactsBean.getNamePinyinList().get(k));
                    }
                    String sub = stringBuilder.toString();
                    if (sub.startsWith(pinyinKey)) {
                        contactsBean.setHighlightedStart(j);
                        int total = 0;
                        for (int k = j; k < contactsBean.getNamePinyinList().size(); k++) {
                            total += contactsBean.getNamePinyinList().get(k).length();
                            if (total >= pinyinKeyLength) {
                                contactsBean.setHighlightedEnd(k + 1);
                                break;
                            }
                        }
                        isContinue = true;
                        contactLists.add(contactsBean);
                        break;
                    }
                }
            }
            if (isContinue) {
                continue;
            }
            // Rule 4, only for names of more than two syllables: the key must exactly equal whole
            // syllables followed by single characters of getMatchPin(), taken from the next
            // position on. Three forms are tried for each start j: syllable j alone, syllables 0
            // through j, and syllables j through k. Each form needs j < size - 2, so with four
            // syllables j can only be 0 or 1.
            if (contactsBean.getNamePinyinList().size() > 2) {
                for (int j = 0; j < contactsBean.getNamePinyinList().size(); j++) {
                    // For j = 0, a match at k = 2 means syllable 0 plus getMatchPin() characters 1
                    // and 2 equal the key, and positions 0 to 3 are highlighted.
                    StringBuilder syllableThenInitials = new StringBuilder();
                    syllableThenInitials.append(contactsBean.getNamePinyinList().get(j));
                    if (j < (contactsBean.getNamePinyinList().size() - 2)) {
                        for (int k = j + 1; k < contactsBean.getMatchPin().length(); k++) {
                            syllableThenInitials.append(contactsBean.getMatchPin().charAt(k));
                            String sub = syllableThenInitials + "";
                            if (sub.equals(pinyinKey)) {
                                contactsBean.setHighlightedStart(j);
                                contactsBean.setHighlightedEnd(k + 1);
                                isContinue = true;
                                contactLists.add(contactsBean);
                                break;
                            }
                        }
                    }
                    if (isContinue) {
                        break;
                    }
                    // This form's text begins at syllable 0, yet the highlight start is still j.
                    StringBuilder leadingSyllablesThenInitials = new StringBuilder();
                    for (int k = 0; k <= j; k++) {
                        leadingSyllablesThenInitials.append(contactsBean.getNamePinyinList().get(k));
                    }
                    if (j < (contactsBean.getNamePinyinList().size() - 2)) {
                        for (int k = j + 1; k < contactsBean.getMatchPin().length(); k++) {
                            leadingSyllablesThenInitials.append(contactsBean.getMatchPin().charAt(k));
                            String sub = leadingSyllablesThenInitials + "";
                            if (sub.equals(pinyinKey)) {
                                contactsBean.setHighlightedStart(j);
                                contactsBean.setHighlightedEnd(k + 1);
                                isContinue = true;
                                contactLists.add(contactsBean);
                                break;
                            }
                        }

                    }
                    if (isContinue) {
                        break;
                    }
                    // Joins syllables j through k, then appends getMatchPin() characters from k +
                    // 1 to l; a match sets the highlight end to l + 1.
                    if (j < (contactsBean.getNamePinyinList().size() - 2)) {
                        StringBuilder syllableRun = new StringBuilder();
                        syllableRun.append(contactsBean.getNamePinyinList().get(j));
                        for (int k = j + 1; k < contactsBean.getNamePinyinList().size(); k++) {
                            syllableRun.append(contactsBean.getNamePinyinList().get(k));
                            StringBuilder syllableRunThenInitials = new StringBuilder();
                            syllableRunThenInitials.append(syllableRun.toString());
                            if (j < (contactsBean.getNamePinyinList().size() - 2)) {
                                for (int l = k + 1; l < contactsBean.getMatchPin().length(); l++) {
                                    syllableRunThenInitials.append(contactsBean.getMatchPin().charAt(l));
                                    String sub = syllableRunThenInitials + "";
                                    if (sub.equals(pinyinKey)) {
                                        contactsBean.setHighlightedStart(j);
                                        contactsBean.setHighlightedEnd(l + 1);
                                        isContinue = true;
                                        contactLists.add(contactsBean);
                                        break;
                                    }
                                }
                            }
                            if (isContinue) {
                                break;
                            }
                        }
                        if (isContinue) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * data and isCall are set before callNumber runs, so a call-ended broadcast finds the record
     * and the flag already in place.
     */
    @Override
    public void onCallCheckSuccess(CallExitModel.DataBean bean) {
        //直接执行拨打操作
        this.data = bean;
        this.isCall=true;
        //拨打电话
        callNumber(realContent);
    }

    /**
     * Only shows the message; isCall stays clear, so no upload follows for this number.
     */
    @Override
    public void onCallCheckFailed(String msg) {
        //提示错误信息
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * After a successful upload, opens the customer editor, passing 2 together with the customer
     * id and record id from the call-check record.
     */
    @Override
    public void onSaveSuccess() {
        Navigation.getInstance().startEditCustomerActivity(this, 2, data.getCustomerId(),data.getId());
    }

    /**
     * A failed upload shows the message and then closes the screen.
     */
    @Override
    public void onSaveFailed(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onMajorSuccess(ArrayList<MajorModel.DataBean> list) {

    }

    @Override
    public void onMajorFailed() {

    }

    /**
     * Returns the DURATION of the newest call-log row when its number equals phone after both pass
     * through changeNull, and -1 otherwise. Without READ_CALL_LOG it requests that permission with
     * code 1000 and returns -1 at once, so that upload does not happen.
     */
    public int getLastCallDuration(String phone) {

        String number = "";
        int duration = 0;
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG},1000);
            return -1;
        }
        Cursor cursor;
        cursor = getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                null, null, CallLog.Calls.DATE + " DESC");
        int rowsRead = 0;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // rowsRead < 1 limits the loop to the first row. With DATE DESC that row is the
            // most recent call.
            while (!cursor.isAfterLast() && rowsRead < 1) {

                number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));

                // Column 1 is DATE by the order of the projection; its epoch milliseconds are
                // stored in currentTime as yyyy-MM-dd HH:mm:ss, even when the number later fails
                // to match.
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(Long.parseLong(cursor.getString(1)));
                currentTime = sfd.format(date);
                cursor.moveToNext();
                rowsRead++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // A query with no rows leaves number empty and duration 0.
        if (changeNull(number).equals(changeNull(phone))) {
            return duration;
        } else {
            return -1;
        }

    }

}
