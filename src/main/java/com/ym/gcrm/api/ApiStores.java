/*
 * Declares the CRM backend's HTTP endpoints for Retrofit, which generates the implementation at
 * runtime; each method returns an RxJava Observable that sends its request when subscribed and
 * emits the parsed response model. Simple reads pass their values through @Query parameters, and
 * most of them carry the session token this way. Calls with many optional fields take a
 * caller-built Map through @QueryMap, where each entry becomes a query parameter. Saves and
 * updates with structured input send a bean through @Body, and image uploads use @Multipart parts.
 * Several state-changing operations, such as confirming a class or changing intention, are still
 * declared as GET, so the verb follows the server rather than the effect.
 */
package com.ym.gcrm.api;

import com.ym.gcrm.model.AcModel;
import com.ym.gcrm.model.AppUpdateModel;
import com.ym.gcrm.model.BankModel;
import com.ym.gcrm.model.BaseModel;
import com.ym.gcrm.model.CallExitModel;
import com.ym.gcrm.model.CallRecordModel;
import com.ym.gcrm.model.ContractListModel;
import com.ym.gcrm.model.CustomerDesModel;
import com.ym.gcrm.model.CustomerModel;
import com.ym.gcrm.model.DbModel;
import com.ym.gcrm.model.LoginModel;
import com.ym.gcrm.model.MajorModel;
import com.ym.gcrm.model.MessagesModel;
import com.ym.gcrm.model.OrderDesModel;
import com.ym.gcrm.model.OrderListModel;
import com.ym.gcrm.model.OtherModel;
import com.ym.gcrm.model.OwnStatisticsModel;
import com.ym.gcrm.model.QuickFirstModel;
import com.ym.gcrm.model.RankDataModel;
import com.ym.gcrm.model.RefundCustomerModel;
import com.ym.gcrm.model.RefundModel;
import com.ym.gcrm.model.SeaCustomersModel;
import com.ym.gcrm.model.SeaDataModel;
import com.ym.gcrm.model.SeaRootModel;
import com.ym.gcrm.model.SelectCourseModel;
import com.ym.gcrm.model.StatisticsModel;
import com.ym.gcrm.model.StatisticsRankModel;
import com.ym.gcrm.model.TrackModel;
import com.ym.gcrm.model.UploadCallModel;
import com.ym.gcrm.model.UploadImgModel;
import com.ym.gcrm.model.UploadMoreImgModel;
import com.ym.gcrm.model.UserInfoModel;
import com.ym.gcrm.model.bean.AddCustomerBean;
import com.ym.gcrm.model.bean.AllCallRecordBean;
import com.ym.gcrm.model.bean.CAllSaveBean;
import com.ym.gcrm.model.bean.CustomerupdateBean;
import com.ym.gcrm.model.bean.EditContractBean;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.model.bean.OrderSubmitBean;
import com.ym.gcrm.model.bean.OrderUpdateModel;
import com.ym.gcrm.model.bean.QuickOrderBean;
import com.ym.gcrm.model.bean.SaveFundBean;
import com.ym.gcrm.model.bean.SubOrderSaveBean;
import com.ym.gcrm.model.bean.UpdateBalModel;
import com.ym.gcrm.model.bean.UpdateInfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiStores {

    /**
     * Fields in an interface are implicitly public static final, so this is a shared constant for
     * building the Retrofit client. The trailing slash matters: every path below is relative with
     * no leading slash, so Retrofit appends it to the full base path instead of replacing the
     * base's last segment.
     */
    String API_SERVER_URL = "https://api.crm.example/";
    //登录
    @POST("api/employee/login")
    Observable<LoginModel> loginAction(@Body LoginBean bean);
    //获取手机验证码
    @GET("api/sms/sendmobile")
    Observable<BaseModel> mobileCode(@QueryMap Map<String,String> params);
    //注册
    @GET("api/employee/register")
    Observable<BaseModel> registerAction(@QueryMap Map<String,String> params);
    //获取个人信息
    @GET("api/employee/single")
    Observable<UserInfoModel> userInfo(@Query("token") String token);
    //上传图像
    @Multipart
    @POST("api/upload/single")
    Observable<UploadImgModel> uploadImg(@Part MultipartBody.Part file);
    //上传多张图片
    @Multipart
    @POST("api/upload/multi")
    Observable<UploadMoreImgModel> uploadMoreImg(@Part List<MultipartBody.Part> file);
    //更新个人信息
    @POST("api/employee/update")
    Observable<BaseModel> updateInfo(@Body UpdateInfoBean bean);
    //系统消息
    @GET("api/message/listMessages")
    Observable<MessagesModel> listMessages(@Query("token") String token);
    //提醒消息
    @GET("api/employeeMessage/select")
    Observable<DbModel> db(@QueryMap Map<String,String> params);
    //我的客户
    @GET("api/employeeCustomer/select")
    Observable<CustomerModel> employeeCustomer(@QueryMap Map<String,String> params);
    //获取公海数据的根目录
    @GET("api/seaCustomer/listCategory")
    Observable<SeaRootModel> getSea(@Query("token") String token);
    //获取二级目录下的客户
    @GET("api/seaCustomer/list")
    Observable<SeaCustomersModel> seas(@Query("page") int page, @Query("secondaryId") String secondaryId,@Query("token") String token);
    //获取当前可以领取的客户
    @GET("api/seaCustomer/selectConfig")
    Observable<SeaDataModel> maxCanHave(@Query("types") int types, @Query("token") String token);
    //批量领取
    @GET("api/seaCustomer/multi/acquire")
    Observable<BaseModel> batchData(@QueryMap Map<String,String> params);
    //单个领取客户
    @GET("api/seaCustomer/acquire")
    Observable<AcModel> own(@Query("customerId") String id,@Query("token") String token);
    //其它专业接口
    @GET("api/seaCustomer/selectSystem")
    Observable<OtherModel> othermajor(@Query("types") int type, @Query("token") String token);

    //客户详情
    @GET("api/employeeCustomer/selectCustomer")
    Observable<CustomerDesModel> customerDes(@Query("customerId") String cid,@Query("page") int page,@Query("employeeCustomerId") String empid);
    //开课确认
    @GET("api/record/orders/update")
    Observable<BaseModel> sureClass(@QueryMap Map<String, String> params);
    //开课取消
    @GET("api/orders/refund/update")
    Observable<BaseModel> refundCancel(@QueryMap Map<String,String> parmas);

    //追踪数据
    @GET("api/employeeCustomer/list")
    Observable<TrackModel> trackData(@QueryMap Map<String, String> params);
    //同步跟进的信息
    @GET("api/record/call/update")
    Observable<BaseModel> submitLogs(@Query("id") String id, @Query("remark") String remark);
    //添加客户
    @POST("api/call/save/customer")
    Observable<BaseModel> customerAdd(@Body AddCustomerBean bean);
    //添加提醒
    @GET("api/employeeMessage/save")
    Observable<BaseModel> addRemind(@QueryMap Map<String,String> params);
    //获取专业库
    @GET("api/course/types/list")
    Observable<MajorModel> majorTypes(@Query("token") String token);
    //保存跟进记录
    @POST("api/record/call/save")
    Observable<BaseModel> callSave(@Body CAllSaveBean bean);
    //修改意向
    @GET("api/employeeCustomer/updateCS")
    Observable<BaseModel> updateCS(@QueryMap Map<String,String> params);
    //修改客户信息
    @POST("api/employeeCustomer/updateCustomer")
    Observable<BaseModel> saveCust(@Body CustomerupdateBean bean);
    //单条状态修改
    @GET("api/employeeMessage/updateRead")
    Observable<BaseModel> readMsg(@Query("messageId") String id);
    //订单列表
    @GET("api/record/orders/list")
    Observable<OrderListModel> getOrder(@QueryMap Map<String,String> params);
    //编辑客户下单
    @POST("api/orders/update/contract")
    Observable<BaseModel> editContract(@Body EditContractBean bean);
    //合同原件/子合同列表
    @GET("api/orders/list/contract")
    Observable<ContractListModel> contractList(@QueryMap Map<String,String> params);
    //订单详情
    @GET("api/record/orders/single")
    Observable<OrderDesModel> orderDes(@Query("ordersId") String id, @Query("token") String token);
    //获取子订单退款的订单
    @GET("api/record/list/customer")
    Observable<RefundCustomerModel> refundCustomers(@Query("token") String token);
    //获取退款列表
    @GET("api/orders/refund/list")
    Observable<RefundModel> refunds(@QueryMap Map<String,String> params);
    //保存退款
    @POST("api/orders/refund/save")
    Observable<BaseModel> saveRefund(@Body SaveFundBean bean);
    //锁定取消
    @GET("api/record/orders/updateLock")
    Observable<BaseModel> lock(@Query("token") String token, @Query("orderId") String orderId, @Query("islock") int lock);
    //统计信息
    @GET("api/statistics/single")
    Observable<StatisticsModel> getStatics(@Query("token") String token);
    //上传通话记录
    @POST("api/record/call/saveAll")
    Observable<UploadCallModel> allUpload(@Body AllCallRecordBean bean);
    //电话通话检测
    @GET("api/call/exist")
    Observable<CallExitModel> callExist(@Query("token") String token, @Query("mobile") String mobile);
    //获取自己的通话记录
    @GET("api/record/call/list")
    Observable<CallRecordModel> callRecordOwn(@Query("token") String token, @Query("page") int peage, @Query("condition") String mobile);

    //快捷下单第一步
    @POST("api/record/quickOrder/verifyCustomer")
    Observable<QuickFirstModel> quickOrder(@Body QuickOrderBean bean);
    //保存子订单
    @POST("api/record/suborders/save")
    Observable<BaseModel> subOrder(@Body SubOrderSaveBean bean);
    //更新微信或者支付宝以及银行卡
    @POST("api/record/orders/updateSubRecord")
    Observable<BaseModel> updateBal(@Body UpdateBalModel bean);
    //获取银行卡
    @GET("api/record/getBankCardList")
    Observable<BankModel> getBank();
    //更新订单
    @POST("api/record/orders/updateOrders")
    Observable<BaseModel> updateOrders(@Body OrderUpdateModel bean);
    //选择课程
    @GET("api/course/list")
    Observable<SelectCourseModel> selectCourse(@Query("token") String token,@Query("types") String types,@Query("courseTypeSubclassName") String codetype);
    //提交订单
     @POST("api/record/orders/save")
    Observable<BaseModel> submitOrders(@Body OrderSubmitBean bean);
    //个人数据统计
    @GET("api/employee/single/target")
    Observable<OwnStatisticsModel> ownStatistic(@QueryMap Map<String,String> params);
    //设置目标
    @GET("api/employee/saveTarget")
    Observable<BaseModel> saveTarget(@QueryMap Map<String,String> params);
    //排行基础数据
    @GET("api/employee/listRank")
    Observable<RankDataModel> rankdata(@Query("token") String token, @Query("isteam") int isTeam);
    //绩效拉取数据
    @GET("api/statistics/list")
    Observable<StatisticsRankModel> getRank(@Query("page") int page, @Query("issort") String isSort,@Query("time") String time, @Query("token") String token);
    //检测升级
    @GET("api/employee/android/version")
    Observable<AppUpdateModel> updateApp(@Query("code") int code);
}
