package com.renvavo.tools_family.api;

import com.renvavo.tools_family.C;
import com.renvavo.tools_family.entity.AllBookReport;
import com.renvavo.tools_family.entity.CommModel;
import com.renvavo.tools_family.entity.Info;
import com.renvavo.tools_family.entity.LoginModel;
import com.renvavo.tools_family.entity.Result;
import com.renvavo.tools_family.entity.Token;
import com.renvavo.tools_family.entity.UploadResult;
import com.renvavo.tools_family.entity.UserProfile;
import com.renvavo.tools_family.entity.YestDayBookReport;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;

import java.util.List;

import me.danwi.eq.RequestUtils;
import me.danwi.eq.core.ServiceProducers;
import me.danwi.eq.entity.Param;
import me.danwi.eq.subscriber.BaseSubscriber;
import me.danwi.eq.transform.ThreadTransFormer;

import rx.Observable;

/**
 * Static facade over Api. Some methods apply ThreadTransFormer and some return the raw observable.
 * Callers of the raw ones must choose their own schedulers before subscribing.
 */
public class ApiImpl {

    /**
     * Created once when the class loads and shared by every call.
     */
    private static Api api = ServiceProducers.createService(Api.class);

    /**
     * 上传Zip文件
     *
     * @param fileName
     * @param filePath
     * @return
     */
    public static Observable<UploadResult> uploadBookV1(String fileName, String filePath) {
        Param data = new Param.Builder().key("zip").fileName(fileName).filePath(filePath).build();
        // The token is read from preferences when this method runs, not when the observable is
        // subscribed.
        Param token = new Param.Builder().key("token").value(SharedPreferencesUtils.getString("token")).build();
        // from is always "family" for uploads made through this method.
        Param from = new Param.Builder().key("from").value("family").build();
        Param[] params = {data, token, from};
        // No thread transform is applied here, unlike most calls in this class.
        return api.uploadV1(RequestUtils.combine(params));
    }


    /**
     * 根据id删除书籍
     *
     * @param token
     * @param book_id
     * @return
     */
    public static Observable<UploadResult> deleteBookById(String token, String book_id) {

        return api.deleteBookById(token, book_id).compose(new ThreadTransFormer<>());
    }

    /**
     * 注册用户
     *
     * @param username
     * @param password
     * @param did
     * @return
     */
    public static Observable<CommModel> registerByUsernamePasswd(String username, String password, String did) {

        return api.registerByUsernamePasswd(username, password, did).compose(new ThreadTransFormer<>());
    }


    /**
     * 绑定用户和Did
     *
     * @param user_id
     * @param username
     * @param password 用户密码
     * @param did
     */
    public static Observable<CommModel> bindWechatByUsernamePasswd(String user_id, String username, String password, String did) {

        return api.bindWechatByUsernamePasswd(user_id, username, password, did).compose(new ThreadTransFormer<>());
    }

    /**
     * 用户账号密码登陆
     *
     * @param name
     * @param password
     * @param did
     * @return
     */
    public static Observable<LoginModel> userLogin(String name, String password, String did, String force) {

        return api.userLogin(name, password, did, force).compose(new ThreadTransFormer<>());
    }

    /**
     * 注销用户登陆
     *
     * @param did
     * @return
     */
    public static Observable<CommModel> unlogin(String token, String did) {

        return api.unlogin(token, did).compose(new ThreadTransFormer<>());
    }

    /**
     * 获取用户个人信息
     * @param token
     * @return
     */
    public static Observable<UserProfile> getUserProfile(String token) {

        return api.getUserProfile(token).compose(new ThreadTransFormer<>());
    }

    /**
     * 忘记密码
     * @param name
     * @param password
     * @param sms_code
     * @param did
     * @return
     */
    public static Observable<CommModel> forgetPasswd(String name, String password,String sms_code, String did) {

        return api.forgetPasswd(name, password,sms_code,  did).compose(new ThreadTransFormer<>());
    }

    /**
     * 发送验证码
     * @param name
     * @param type
     * @param did
     * @return
     */
    public static Observable<CommModel> sendSms(String name, String type, String did) {

        return api.sendSms(name, type, did).compose(new ThreadTransFormer<>());
    }
    /**
     * 获取用户昨日阅读报告
     * @param token
     * @return
     */
    public static Observable<YestDayBookReport> getMyLastDayReadBookRecord(String token) {

        return api.getMyLastDayReadBookRecord(token).compose(new ThreadTransFormer<>());
    }

    /**
     * 获取全部历史阅读报告
     * @param token
     * @return
     */
    public static Observable<AllBookReport> getMyAllReadBookRecord(String token) {

        return api.getMyAllReadBookRecord(token).compose(new ThreadTransFormer<>());
    }


    /**
     * 上传Zip文件
     *
     * @param fileName
     * @param filePath
     * @return
     */
    public static Observable<Void> uploadBook(String fileName, String filePath) {
        Param data = new Param.Builder().key("zip").fileName(fileName).filePath(filePath).build();
        // This upload identifies the user by the stored username, not by the token.
        Param userName = new Param.Builder().key("username").value(SharedPreferencesUtils.getString("username")).build();
        Param[] params = {data, userName};
        // Like uploadBookV1, this returns the observable without a thread transform.
        return api.upload(RequestUtils.combine(params));
    }

    /**
     * 获取书籍状态
     *
     * @param ids
     * @return
     */
    public static Observable<List<Result>> getStatusByIds(String ids) {
        // This returns the raw observable with no thread transform.
        return api.getStatusByIds(ids);
    }

    /**
     * 注册设备
     *
     * @param id
     * @param platform
     * @return
     */
    public static Observable<Void> register(String id, String platform) {
        return api.register(id, platform);
    }

    /**
     * 提交事件
     *
     * @param deviceId
     * @param action
     * @param extra
     * @return
     */
    public static Observable<Void> event(String deviceId, String action, String extra) {
        // C.APP_ID is added to every event, so callers never pass an app id.
        return api.event(C.APP_ID, deviceId, action, extra);
    }

    /**
     * 提交事件
     *
     * @param action
     * @param extra
     * @return
     */
    public static Observable<Void> event(String action, String extra) {
        // The device id comes from the "number" preference, read when this method runs.
        return event(SharedPreferencesUtils.getString("number"), action, extra);
    }

    /**
     * 发送事件
     *
     * @param action
     */
    public static void sendEvent(String action) {
        // "{}" is an empty JSON object string, used when the caller has no extra data.
        sendEvent(action, "{}");
    }

    /**
     * 发送事件
     *
     * @param action
     * @param extra
     */
    public static void sendEvent(String action, String extra) {
        // Fire and forget: it subscribes at once and hands results to BaseSubscriber. Nothing is
        // returned to the caller.
        event(SharedPreferencesUtils.getString("number"), action, extra).compose(new ThreadTransFormer<>())
                .subscribe(new BaseSubscriber());
    }

    /**
     * 登陆
     *
     * @param name
     * @param password
     * @return
     */
    public static Observable<Token> login(String name, String password) {
        // This returns the raw observable with no thread transform.
        return api.login(name, password);
    }


    /**
     * 反馈建议
     *
     * @param username
     * @param flag
     * @return
     */
    public static Observable<Void> feedback(String username, boolean flag) {
        // This returns the raw observable with no thread transform.
        return api.feedback(username, flag);
    }

    /**
     * 获取书籍信息
     * @param isbn
     * @return
     */
    public static Observable<Info> getBookInfoByISBN(String isbn){

        return api.getBookInfoByISBN(isbn).compose(new ThreadTransFormer<>());
    }

}
