/*
 * Collects an order for the customer record passed in the intent under "DATA" and submits it
 * through the presenter. The record fills in the name and mobile fields. The user chooses course
 * mode (major, then course) or other mode (a product list from the presenter), then picks address,
 * payment type and pay method in dialogs. Images are uploaded as soon as they are picked, and only
 * the returned URLs are kept. Submit copies the fields and the current selection into an
 * OrderSubmitBean, and the submitting flag blocks repeat taps until the presenter calls
 * onSaveSuccess or onSaveFailed.
 */
package com.ym.gcrm.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ym.gcrm.R;
import com.ym.gcrm.adapter.GridImageAdapter;
import com.ym.gcrm.adapter.MyOtherAdapter;
import com.ym.gcrm.base.XActivity;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.bean.OrderSubmitBean;
import com.ym.gcrm.ui.presenter.OpenClassPresenter;
import com.ym.gcrm.ui.view.IOpenClassView;
import com.ym.gcrm.utils.RequestBodyUtil;
import com.ym.gcrm.utils.SpUtils;
import com.ym.gcrm.widget.address.AddressInitTask;
import com.ym.gcrm.widget.address.AddressPicker;
import com.ym.gcrm.widget.address.City;
import com.ym.gcrm.widget.address.County;
import com.ym.gcrm.widget.address.Province;
import com.ym.gcrm.widget.dialog.BaseDialogFragment;
import com.ym.gcrm.widget.dialog.CourseDialog;
import com.ym.gcrm.widget.dialog.NMajorDialog;
import com.ym.gcrm.widget.dialog.OtherDialog;
import com.ym.gcrm.widget.dialog.WheelDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenClassActivity extends XActivity<OpenClassPresenter> implements View.OnClickListener, IOpenClassView {
	private static final String TAG = "OpenClassActivity";
	private TextView toolbarName;
	private TextView name;
	private EditText phone;
	private TextView address;
	private TextView type;
	private EditText account;
	private EditText totalAccount;
	private TextView payType;
	private EditText remarks;
	private TextView submit;
	private CustomerDesModel.DataBean data;
	private LinearLayout course, book;
	private LinearLayout courseRows;
	private TextView majorValue;
	private TextView kcValue, other;
	private ImageView kcRight, otherRight;
	private TextView kcTag, otherTag;
	private LinearLayout zyRoot, kcRoot;
	private RecyclerView books, photos;
	private MyOtherAdapter otherAdapter;
	private GridImageAdapter photosAdapter;
	/**
	 * "0" means course mode and "1" means other mode. Both mode toggles and the major dialog
	 * callback set it, and submit reads it to decide which selection fills the bean.
	 */
	private String isOther = "0";

	/**
	 * Holds uploaded image URLs, not local paths. The photo adapter is handed this same list after
	 * every change, and the picker's maximum selection is 9 minus its size.
	 */
	private ArrayList<String> images = new ArrayList<>();
	private ImageView kcSelect, otherSelect;

	/**
	 * Course-mode selection: types and productId come from the course dialog,
	 * courseTypeSubclassName from the major dialog, and all three are null until chosen.
	 */
	private String types;
	private String courseTypeSubclassName;
	/**
	 * Set by the other-product dialog and sent only when isOther is "1".
	 */
	private String otherID;
	private String productId;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_open_class;
	}

	@Override
	protected void initView() {
		toolbarName = findViewById(R.id.tv_toolbar_blue_name);
		toolbarName.setText("填写订单");
		name = findViewById(R.id.et_student_name);
		phone = findViewById(R.id.et_phone_name);
		address = findViewById(R.id.tv_oc_address);
		address.setOnClickListener(this);
		type = findViewById(R.id.tv_oc_type);
		account = findViewById(R.id.tv_oc_account);
		totalAccount = findViewById(R.id.tv_oc_total_account);
		payType = findViewById(R.id.tv_oc_pay_type);
		remarks = findViewById(R.id.tv_oc_remarks);
		findViewById(R.id.iv_toolbar_blue_back).setOnClickListener(this);
		type.setOnClickListener(this);
		submit = findViewById(R.id.tv_submit);
		submit.setOnClickListener(this);
		findViewById(R.id.tv_oc_pay_type).setOnClickListener(this);
		// The cast and the getRealName call throw if the "DATA" extra is missing, so callers must
		// always supply it. The phone field is disabled, so the mobile sent on submit is the one
		// from this record.
		data = (CustomerDesModel.DataBean) getIntent().getSerializableExtra("DATA");
		name.setText(data.getRealName() != null ? data.getRealName() : "未备注用户");
		phone.setText(data.getMobile());
		phone.setEnabled(false);
		photos = findViewById(R.id.rv_photos);
		initPhoto();
		initMc();
	}

	private void initPhoto() {
		// 创建一个网格布局管理器
		photos.setLayoutManager(new GridLayoutManager(this, 4));
		// onAddPicClickListener is an instance field initializer, so it is already assigned when
		// initView runs and passes it here.
		photosAdapter = new GridImageAdapter(this, onAddPicClickListener);
		photos.setAdapter(photosAdapter);
		photosAdapter.setList(images);
		photosAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String path) {
				ImagePreview.getInstance()
						.setContext(OpenClassActivity.this)
						.setImage(path)
						.start();
			}

			@Override
			public void delete(String path) {
				// remove(Object) drops only the first matching URL, then the adapter is refreshed
				// with the same list instance.
				images.remove(path);
				photosAdapter.setList(images);
			}
		});
	}

	private void initMc() {
		course = findViewById(R.id.rb_course);
		book = findViewById(R.id.rb_book);
		courseRows = findViewById(R.id.ll_cc);
		zyRoot = findViewById(R.id.ll_major_root);
		kcRoot = findViewById(R.id.ll_class_root);
		books = findViewById(R.id.rv_books);
		majorValue = findViewById(R.id.tv_major_value);
		kcValue = findViewById(R.id.tv_class_value);
		kcRight = findViewById(R.id.iv_kc_right);
		otherRight = findViewById(R.id.iv_other_right);
		kcTag = findViewById(R.id.tv_kc_tag);
		otherSelect = findViewById(R.id.iv_other_select);
		otherTag = findViewById(R.id.tv_other_tag);
		kcSelect = findViewById(R.id.iv_kc_select);
		other = findViewById(R.id.tv_other_value);
		zyRoot.setOnClickListener(this);
		kcRoot.setOnClickListener(this);
		books.setLayoutManager(new LinearLayoutManager(this));
		otherAdapter = new MyOtherAdapter();
		books.setAdapter(otherAdapter);
		// Switching to course mode clears the other-product text. otherID is left as it is, but
		// submit ignores it while isOther is "0".
		course.setOnClickListener(view -> {
			isOther = "0";
			courseRows.setVisibility(View.VISIBLE);
			books.setVisibility(View.GONE);
			other.setText("");
			kcRight.setImageResource(R.mipmap.down_blue);
			otherRight.setImageResource(R.mipmap.jinru2);
			kcSelect.setImageResource(R.mipmap.y_select);
			otherSelect.setImageResource(R.mipmap.no_select);
			otherTag.setTextColor(Color.parseColor("#7B8994"));
			kcTag.setTextColor(Color.parseColor("#056CF7"));
		});

		// Switching to other mode clears the major name, so the course row then shows "select
		// major first". productId and types are kept, but submit ignores them while isOther is
		// "1". The product list arrives in onOtherSuccess, which opens the dialog.
		book.setOnClickListener(view -> {
			courseTypeSubclassName = null;
			kcSelect.setImageResource(R.mipmap.no_select);
			otherSelect.setImageResource(R.mipmap.y_select);
			kcRight.setImageResource(R.mipmap.jinru2);
			otherRight.setImageResource(R.mipmap.down_blue);
			otherTag.setTextColor(Color.parseColor("#056CF7"));
			kcTag.setTextColor(Color.parseColor("#7B8994"));
			isOther = "1";
			majorValue.setText("");
			kcValue.setText("");
			majorValue.setHint("选择专业");
			kcValue.setHint("选择专业");
			courseRows.setVisibility(View.GONE);
			mvpPresenter.getOther(SpUtils.getString(this, "user_token", ""));
		});

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected OpenClassPresenter createPresenter() {
		return new OpenClassPresenter(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_toolbar_blue_back:
				finish();
				break;
			case R.id.tv_oc_address:// 选择地址
				otherRight.setImageResource(R.mipmap.jinru2);
				books.setVisibility(View.GONE);
				// The task loads province data asynchronously and shows the picker only on
				// success. On failure it shows a toast and the address stays unchanged.
				new AddressInitTask(this, new AddressInitTask.InitCallback() {
					@Override
					public void onDataInitFailure() {
						Toast.makeText(OpenClassActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDataInitSuccess(ArrayList<Province> provinces) {
						AddressPicker picker = new AddressPicker(OpenClassActivity.this, provinces);
						picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
							@Override
							public void onAddressPicked(Province province, City city, County county) {
								String provinceName = province.getName();
								String cityName, countyName;
								if (city != null) {
									cityName = city.getName();
									// These generic city names are blanked. For example, province
									// P, city "市辖区" and county C give "P  C", with the empty city
									// leaving a double space.
									if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
										cityName = "";
									}
								} else {
									cityName = "";
								}
								if (county != null) {
									countyName = county.getName();
								} else {
									countyName = "";
								}
								address.setText(provinceName + " " + cityName + " " + countyName);
							}
						});
						picker.show();
					}
				}).execute();
				break;
			case R.id.tv_oc_type:// 缴费类型
				// Target 1 sends the choice to the payment-type field. At submit, "全款" maps to
				// moneytypes "1" and any other text, including an empty field, maps to "2".
				showDialog(new String[]{"全款", "定金"}, 1, "TYPE");
				break;
			case R.id.tv_oc_pay_type:// 支付方式
				showDialog(getResources().getStringArray(R.array.pay_type), 2, "PAYTYPE");
				break;
			case R.id.tv_submit:
				// The flag is cleared only by onSaveSuccess and onSaveFailed, so a second tap is
				// refused until the presenter reports back.
				if (submitting) {
					Toast.makeText(mActivity, "请勿多次提交", Toast.LENGTH_SHORT).show();
					return;
				}
				submitting = true;

				OrderSubmitBean bean = new OrderSubmitBean();
				bean.setAccountTotal(totalAccount.getText().toString());
				bean.setAddress(address.getText().toString());
				bean.setMobile(phone.getText().toString());
				bean.setMoney(account.getText().toString());
				bean.setRealname(name.getText().toString());
				bean.setCustomerId(data.getId());
				bean.setToken(SpUtils.getString(this, "user_token", ""));
				bean.setEmployeeCostomerId(data.getEmployeeCustomerId());
				bean.setPayType(payType.getText().toString());
				// Other mode sends the chosen product's text as both product name and subclass
				// name, with types fixed at "3". Course mode sends the major name and the course
				// dialog's id and types, which are still null if no course was picked after the
				// major.
				if (isOther.equals("1")) {
					bean.setProductName(other.getText().toString());
					bean.setCourseTypeSubclassName(other.getText().toString());
					bean.setProductId(otherID);
					bean.setTypes("3");
				} else {
					bean.setProductName(courseTypeSubclassName);
					bean.setTypes(types);
					bean.setCourseTypeSubclassName(courseTypeSubclassName);
					bean.setProductId(productId);
				}
				if (type.getText().toString().equals("全款")) {
					bean.setMoneytypes("1");
				} else {
					bean.setMoneytypes("2");
				}
				bean.setRemark(remarks.getText().toString());
				// The list itself is placed in the bean, holding the URLs uploaded so far.
				bean.setImageList(images);
				mvpPresenter.submitOrder(bean);
				break;
			case R.id.ll_major_root:
				// The major list arrives in onMajorSuccess, which opens the selection dialog.
				mvpPresenter.major(SpUtils.getString(this, "user_token", ""));
				break;
			case R.id.ll_class_root:
				// A major must be chosen before courses. The isOther check then blocks the course
				// dialog when the major dialog reported "1".
				if (courseTypeSubclassName == null) {
					Toast.makeText(mActivity, "请先选择专业", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isOther.equals("1")) {// 书籍
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("KEY", courseTypeSubclassName);
				CourseDialog dialog = BaseDialogFragment.newInstance(CourseDialog.class, bundle);
				// The callback stores the chosen course's id and types for submit and shows its
				// name in the course row.
				dialog.setListener((courseId, courseName, courseTypes) -> {
					productId = courseId;
					kcValue.setText(courseName);
					types = courseTypes;
				});
				dialog.show(getSupportFragmentManager(), "COURSE");
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Must match the request code passed to forResult in onAddPicClick. Any other
			// code is ignored here.
			if (requestCode == PictureConfig.CHOOSE_REQUEST) {
				// 图片选择结果回调
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				// Each file is built from getCompressPath because the picker is opened with
				// compress(true). All files go in one request as multipart parts named "file", and
				// the URLs come back through onUploadMoreSuccess.
				List<File> filesList = new ArrayList<>();
				for (int i = 0; i < selectList.size(); i++) {
					File file = new File(selectList.get(i).getCompressPath());
					filesList.add(file);
				}
				mvpPresenter.uploadMore(RequestBodyUtil.filesToMultipartBodyParts(filesList, "file"));
			}
		}
	}

	/**
	 * When target is 1 the choice goes into the payment-type field; any other value writes the
	 * pay-method field. The tag only names the fragment.
	 */
	private void showDialog(String[] items, int target, String tag) {
		Bundle bundle = new Bundle();
		// The wheel dialog reads its items from the "dialog_wheel" key.
		bundle.putSerializable("dialog_wheel", items);
		WheelDialogFragment wheelDialogFragment = WheelDialogFragment.newInstance(
				WheelDialogFragment.class, bundle);
		wheelDialogFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
			@Override
			public void onValueChanged(DialogFragment dialogFragment, String wheelData) {

			}

			@Override
			public void onClickLeft(DialogFragment dialogFragment, String wheelData) {
				wheelDialogFragment.dismiss();
			}

			@Override
			public void onClickRight(DialogFragment dialogFragment, String wheelData) {
				if (target == 1) {
					type.setText(wheelData);
				} else {
					payType.setText(wheelData);
				}
				// Only the right button writes a value. The left button just dismisses, and value
				// changes are ignored.
				wheelDialogFragment.dismiss();
			}
		});
		wheelDialogFragment.show(getSupportFragmentManager(), tag);
	}

	@Override
	public void onBankSuccess(ArrayList<BankModel.DataBean> beans) {
	}

	private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
		@Override
		public void onAddPicClick() {
			PictureSelector.create(OpenClassActivity.this)
					.openGallery(PictureMimeType.ofImage())
					.maxSelectNum(9 - images.size())
					.minSelectNum(1)
					.imageSpanCount(4)
					.selectionMode(PictureConfig.MULTIPLE)
					.previewImage(true)
					.isCamera(true)
					.isZoomAnim(true)
					.compress(true)
					.minimumCompressSize(500)
					.forResult(PictureConfig.CHOOSE_REQUEST);
		}
	};

	/**
	 * Guards submit against double taps; set in the submit branch of onClick.
	 */
	private boolean submitting = false;

	@Override
	public void onSaveSuccess() {
		submitting = false;
		Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
		// The screen closes only after a successful save. A failure leaves the form open so it can
		// be submitted again.
		finish();
	}

	@Override
	public void onSaveFailed(String msg) {
		submitting = false;
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMajorSuccess(ArrayList<MajorModel.DataBean> beans) {
		Bundle bundle = new Bundle();
		// Passes the full major list to the dialog under "MAJOR".
		bundle.putSerializable("MAJOR", beans);
		bundle.putInt("TYPES", 1);
		NMajorDialog dialog = BaseDialogFragment.newInstance(NMajorDialog.class, bundle);
		dialog.setListener(new NMajorDialog.ICustomerClickListener() {
			@Override
			public void customer(String name, String isO) {
				majorValue.setText(name);
				// Picking a major clears the previous course id and types, so a course chosen
				// under an earlier major cannot be submitted with the new one.
				kcValue.setText("选择课程");
				productId = null;
				types = null;
				courseTypeSubclassName = name;
				// The mode comes from the dialog's second argument, so it can change isOther
				// without the mode toggles being tapped.
				isOther = isO;
			}
		});
		dialog.show(getSupportFragmentManager(), "MAJOR");
	}

	@Override
	public void onMajorFailed() {

	}

	@Override
	public void onUploadMoreSuccess(ArrayList<String> urls) {
		// New URLs are appended to the ones already held, and the adapter is given the same list
		// again to redraw the grid.
		images.addAll(urls);
		photosAdapter.setList(images);
	}

	@Override
	public void onUpLoadMoreFailed(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onOtherSuccess(ArrayList<OtherModel.DataBean> beans) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("OTHER", beans);
		OtherDialog dialog = BaseDialogFragment.newInstance(OtherDialog.class, bundle);
		dialog.setListener(new OtherDialog.ICustomerClickListener() {
			@Override
			public void customer(String name, String id) {
				// Stores the displayed name and the id that other-mode submit uses as productName
				// and productId.
				other.setText(name);
				otherID = id;
			}
		});
		dialog.show(getSupportFragmentManager(), "OTHER");

	}
}
