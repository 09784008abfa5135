/*
 * Declares the Retrofit service behind the app's HTTP calls: book upload, status and deletion,
 * account login, registration, password reset and SMS codes, reading records, ISBN lookup, and
 * device and event reporting. Each method is a POST whose relative path or full URL sits in its
 * annotation. Relative paths resolve against the base URL chosen where the service is built, while
 * full URLs replace it, so calls go to the base host and to two other hosts. Form methods send
 * their fields URL-encoded, and multipart methods send whatever parts the caller puts in the map.
 * Every method returns a cold rx Observable, so no request is made until something subscribes.
 */
package com.renvavo.tools_family.api;

import com.renvavo.tools_family.entity.AllBookReport;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.entity.Info;
import com.renvavo.tools_family.entity.LoginModel;
import com.renvavo.tools_family.entity.Result;
import com.renvavo.tools_family.entity.Token;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.entity.UserProfile;
import com.renvavo.tools_family.entity.YestDayBookReport;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface Api {

    /**
     * Form login against the base URL; the reply is read as a Token holding only authToken.
     */
    @FormUrlEncoded
    @POST("organizer/login.ac")
    Observable<Token> login(@Field("username") String username, @Field("password") String password);

    /**
     * ids goes out as one form field exactly as given; the reply is a list of Result, each with a
     * code and a reason.
     */
    @FormUrlEncoded
    @POST("book/getStatusByIds.ac")
    Observable<List<Result>> getStatusByIds(@Field("ids") String ids);

    /**
     * The boolean flag is form-encoded as the text true or false; with Void the response body is
     * not converted into any type.
     */
    @FormUrlEncoded
    @POST("organizerAction/add.ac")
    Observable<Void> feedback(@Field("username") String username, @Field("flag") boolean flag);

    /**
     * Multipart upload to the base host where each map key becomes a part name, so the caller
     * decides which parts are sent; uploadBook passes a zip file and the stored username.
     */
    @Multipart
    @POST("book/uploadBookTemp.ac")
    Observable<Void> upload(@PartMap Map<String, RequestBody> param);

    /**
     * Same multipart shape as upload, but the full URL is used in place of the base URL;
     * uploadBookV1 sends zip, token and from parts, and the reply carries msg and errorcode.
     */
    @Multipart
    @POST("https://api.readingapp.example/api/mother/uploadZip")
    Observable<UploadResult> uploadV1(@PartMap Map<String, RequestBody> param);

    /**
     * A null token or book_id is left out of the form rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/deleteBookById")
    Observable<UploadResult> deleteBookById(@Field("token") String token,
                                            @Field("book_id") String book_id);

    /**
     * The device id did travels with the credentials, and the CommModel reply reports the outcome
     * only through errorcode and msg.
     */
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/registerByUsernamePasswd")
    Observable<CommModel> registerByUsernamePasswd(@Field("username") String username,
                                                   @Field("password") String password,
                                                   @Field("did") String did);

    /**
     * Takes the same fields as registration plus user_id.
     */
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/bindWechatByUsernamePasswd")
    Observable<CommModel> bindWechatByUsernamePasswd(@Field("user_id") String user_id,
                                                     @Field("username") String username,
                                                     @Field("password") String password,
                                                     @Field("did") String did);

    /**
     * force is sent as a string exactly as the caller gives it; the LoginModel reply carries a
     * token beside errorcode and msg.
     */
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/loginByUsernamePasswd")
    Observable<LoginModel> userLogin(@Field("username") String username,
                                     @Field("password") String password,
                                     @Field("did") String did,
                                     @Field("force") String force);

    //注销用户登录
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/unlogin")
    Observable<CommModel> unlogin(@Field("token")String token,
                                  @Field("did")String did);

    //获取用户信息
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/getUserProfile")
    Observable<UserProfile> getUserProfile(@Field("token") String token);

    //忘记密码
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/forgetPasswd")
    Observable<CommModel> forgetPasswd(@Field("username") String username,
                                       @Field("password") String password,
                                       @Field("sms_code") String sms_code,
                                       @Field("did") String did);
    //发送验证码
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/sendSms")
    Observable<CommModel> sendSms(@Field("username") String username,
                                  @Field("type") String type,
                                  @Field("did") String did);

    //获取孩子上人每天阅读记录
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/getMyLastDayReadBookRecord")
    Observable<YestDayBookReport> getMyLastDayReadBookRecord(@Field("token") String token);


    //获取孩子阅读历史
    @FormUrlEncoded
    @POST("https://api.readingapp.example/api/mother/getMyAllReadBookRecord")
    Observable<AllBookReport> getMyAllReadBookRecord(@Field("token")String token);

    //获取书籍信息
    @FormUrlEncoded
    @POST("book/getBookInfoByISBN.ac")
    Observable<Info> getBookInfoByISBN(@Field("isbn")String isbn);

    /**
     * Device registration on the separate event host; the reply body is not read.
     */
    @FormUrlEncoded
    @POST("http://events.example/api/device/add.ac")
    Observable<Void> register(@Field("id") String deviceId,
                              @Field("platform") String platform);

    /**
     * Event report to the same host as register; extra is one string field, so any structure
     * inside it is up to the caller.
     */
    @FormUrlEncoded
    @POST("http://events.example/api/event/add.ac")
    Observable<Void> event(@Field("appId") String appId,
                           @Field("deviceId") String deviceId,
                           @Field("action") String action,
                           @Field("extra") String extra);

}
