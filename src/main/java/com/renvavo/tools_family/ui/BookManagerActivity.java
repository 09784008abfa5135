/*
 * Shows the signed-in user's locally stored books and yesterday's reading report, and routes to
 * the login, settings, report detail and new-story screens. Login state comes from whether the
 * "token" preference is empty, and is read in onCreate and again in every onResume. onResume
 * either clears the list and the report, or fetches the report in getData and reloads the books in
 * init. init reads the books from the local json file through BookDao, rebuilds ids and bookList
 * in the same order, and then starts refresh. refresh asks the server for each id's status and
 * copies the returned code and reason back by index before saving the file.
 */
package com.renvavo.tools_family.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.renvavo.tools_family.C;
import com.renvavo.tools_family.R;
import com.renvavo.tools_family.adapter.BookManagerAdapter;
import com.renvavo.tools_family.api.ApiImpl;
import com.renvavo.tools_family.entity.Book;
import com.renvavo.tools_family.entity.Result;
import com.renvavo.tools_family.entity.YestDayBookReport;
import com.renvavo.tools_family.event.Tip;
import com.renvavo.tools_family.model.BookDao;
import com.renvavo.tools_family.ui.login.LoginActivity;
import com.renvavo.tools_family.utils.PermissionsChecker;
import com.renvavo.tools_family.utils.SharedPreferencesUtils;
import com.renvavo.tools_family.utils.StatusUtil;
import com.renvavo.tools_family.utils.UIHelper;
import com.renvavo.tools_family.view.CircleImageTransformation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.danwi.eq.subscriber.BaseSubscriber;
import me.danwi.eq.subscriber.CommonSubscriber;
import me.danwi.eq.transform.ThreadTransFormer;
import me.danwi.eq.utils.GsonUtils;
import me.danwi.eq.utils.LogUtils;
import me.danwi.eq.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 绘本管理界面
 */
public class BookManagerActivity extends BaseActivity {
    /**
     * Assigned by BookManagerActivity$$ViewBinder and set to null again on unbind.
     */
    @BindView(R.id.lv_all_book)
    ListView lvAllBook;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.iv_user_img)
    ImageView ivUserImg;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.jingpin)
    TextView jingpin;
    @BindView(R.id.yingwen)
    TextView yingwen;
    @BindView(R.id.zhongwen)
    TextView zhongwen;
    @BindView(R.id.chengzhangzhi)
    TextView chengzhangzhi;
    @BindView(R.id.report_view)
    LinearLayout report_view;
    /**
     * The adapter holds this same instance; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged picks up every change.
     */
    private List<Book> bookList;
    private BookManagerAdapter bookManagerAdapter;
    /**
     * After init this holds the book ids in bookList order; refresh sends them to the server and
     * depends on that order.
     */
    private List<String> ids;
    /**
     * init loads books only when this file exists; otherwise the list keeps its current contents.
     */
    File ustarJson;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * If any of these is missing, onCreate opens PermissionsActivity to request all of them.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Matched in onActivityResult; for this request a result code of 1 closes the screen.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Gates refresh, logout, new story and report detail; it is recomputed from the token in
     * onResume.
     */
    boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        mPermissionsChecker = new PermissionsChecker(this);
        // tvZip and ivBack are inherited from BaseActivity; this screen hides both and shows the
        // avatar instead.
        tvZip.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.GONE);
        ivUserImg.setVisibility(View.VISIBLE);
        bookList = new ArrayList<>();
        ids = new ArrayList<>();
        bookManagerAdapter = new BookManagerAdapter(this, bookList);
        // tvTips is shown in place of the list whenever the adapter has no books.
        lvAllBook.setEmptyView(tvTips);
        lvAllBook.setAdapter(bookManagerAdapter);
        ustarJson = new File(C.getUstarJsonPath());
        if (SharedPreferencesUtils.getString("token").equals("")) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        // A pull calls refresh() only when logged in; otherwise the spinner is stopped at once so
        // it does not stay on screen.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.d(TAG, "已经存储了%d本书", ids.size());
                if (isLogin) {
                    refresh();
                } else {
                    refresh.setRefreshing(false);
                }
            }
        });
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
        }

        refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Allows pull-to-refresh only when the list sits at its very top, so a downward swipe
        // inside the list scrolls it instead. Example: first visible position 0 with child top 0
        // enables it; position 0 with top -20 disables it. With no child views, enable stays
        // false.
        lvAllBook.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (lvAllBook != null && lvAllBook.getChildCount() > 0) {

                    // 检查是否滚动到了顶部
                    boolean firstItemVisible = lvAllBook.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = lvAllBook.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refresh.setEnabled(enable);

            }

        });

        // 注册蒲公英更新
        PgyUpdateManager.register(this, new UpdateManagerListener() {
                    // The update result is parsed into an AppBean, and a dialog is shown whose
                    // button downloads from that bean's URL; when no update is available nothing
                    // happens.
                    @Override
                    public void onUpdateAvailable(final String result) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        new AlertDialog.Builder(BookManagerActivity.this)
                                .setTitle("更新")
                                .setMessage("")
                                .setNegativeButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                startDownloadTask(
                                                        BookManagerActivity.this,
                                                        appBean.getDownloadURL());
                                            }
                                        }).show();
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code from PermissionsActivity leaves this screen open.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so Tip events arrive only while the screen is
        // started.
        EventBus.getDefault().register(this);
    }

    /**
     * Used both on logout and when the server returns errorcode "1"; it hides the report block and
     * the date and blanks the four values.
     */
    public void resetBookReportView() {
        report_view.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        jingpin.setText("");
        yingwen.setText("");
        zhongwen.setText("");
        chengzhangzhi.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a login or logout done on another screen is
        // picked up here. When logged out, the avatar, the list and the report are all reset.
        if (SharedPreferencesUtils.getString("token").equals("")) {
            isLogin = false;
            //先清空
            ivUserImg.setImageResource(R.drawable.default_pic);
            bookList.clear();
            bookManagerAdapter.notifyDataSetChanged();
            //清空阅读报告
            resetBookReportView();
        } else {
            // getData and init each start their own asynchronous request; isLogin is set straight
            // after the calls, before either one returns.
            getData();
            isLogin = true;
            if (!SharedPreferencesUtils.getString("headimgurl").equals("")) {
                Picasso.with(this)
                        .load(SharedPreferencesUtils.getString("headimgurl"))
                        .placeholder(R.drawable.default_pic)
                        .error(R.drawable.default_pic)
                        .transform(new CircleImageTransformation())
                        .into(ivUserImg);
            }

            // Reloads the books from the file, which in turn starts a status refresh.
            init();
        }
    }

    /**
     * Fetches the report for the stored token and fills the report views. The server's errorcode
     * decides the follow-up: "1" resets the report and "1000" logs the user out.
     */
    public void getData() {
        Observable<YestDayBookReport> observable = ApiImpl.getMyLastDayReadBookRecord(SharedPreferencesUtils.getString("token")); //返回被观察者相关的Observable
        observable.subscribe(new CommonSubscriber<YestDayBookReport>() {
            @Override
            public void deal(String message) {
                time.setVisibility(View.GONE);
            }

            @Override
            public void onNext(YestDayBookReport yestBookReport) {
                if (yestBookReport.getInfo() != null) {
                    if (TextUtils.isEmpty(yestBookReport.getInfo().getDate())) {
                        time.setVisibility(View.GONE);
                    } else {
                        report_view.setVisibility(View.VISIBLE);
                        time.setVisibility(View.VISIBLE);
                        time.setText("" + yestBookReport.getInfo().getDate());
                    }
                    String text = yestBookReport.getInfo().getText();
                    // The limit of -1 keeps trailing empty parts, so "a@b@@" still yields 4 parts
                    // (a, b, empty, empty) and gets shown. Any other count leaves the four fields
                    // unchanged.
                    String[] texts = text.split("@", -1);
                    if (texts != null && texts.length == 4) {
                        jingpin.setText("" + texts[0]);
                        yingwen.setText("" + texts[1]);
                        zhongwen.setText("" + texts[2]);
                        chengzhangzhi.setText("" + texts[3]);
                    }
                } else {
                    time.setVisibility(View.GONE);
                }
                // This check runs after the fields above were filled, so errorcode "1" blanks them
                // even if info was present.
                if (yestBookReport.getErrorcode().equals("1")) {  //显示无阅读报告
                    resetBookReportView();
                }
                if (yestBookReport.getErrorcode().equals("1000")) {  //token值无效
                    // isLogin is not changed here; onResume recomputes it from the cleared token
                    // when the user comes back from LoginActivity.
                    SharedPreferencesUtils.set("token", "");
                    SharedPreferencesUtils.set("user_id", "");
                    SharedPreferencesUtils.set("username", "");
                    SharedPreferencesUtils.set("nickname", "");
                    SharedPreferencesUtils.set("headimgurl", "");
                    startActivity(new Intent(BookManagerActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Sends the same report request to check the token before a new story is started. "1000" logs
     * out; any other code proceeds to the new-story screen.
     */
    public void isTokenInvalid() {
        Observable<YestDayBookReport> observable = ApiImpl.getMyLastDayReadBookRecord(SharedPreferencesUtils.getString("token")); //返回被观察者相关的Observable
        observable.subscribe(new CommonSubscriber<YestDayBookReport>() {
            @Override
            public void deal(String message) {
            }

            @Override
            public void onNext(YestDayBookReport yestBookReport) {
                if (yestBookReport.getErrorcode().equals("1000")) {  //token值无效
                    SharedPreferencesUtils.set("token", "");
                    SharedPreferencesUtils.set("user_id", "");
                    SharedPreferencesUtils.set("username", "");
                    SharedPreferencesUtils.set("nickname", "");
                    SharedPreferencesUtils.set("headimgurl", "");
                    startActivity(new Intent(BookManagerActivity.this, LoginActivity.class));
                } else {
                    ApiImpl.sendEvent("新录故事");
                    UIHelper.skipTP(BookManagerActivity.this, 0, 0, "");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the register call in onStart; a second register without this
        // unregister would fail in EventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // 反注册蒲公英更新
        PgyUpdateManager.unregister();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_manager;
    }

    @Override
    public void defaultFragment() {

    }

    @Override
    public String title() {
        return "我的故事";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(Tip tip) {
        // Code 0 changes only ids, not bookList, so the two can differ until the next init. Code 1
        // reloads everything through init, and any other code is ignored.
        switch (tip.code) {
            case 0:
                ids.remove(tip.id);
                break;
            case 1:
                init();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_zip)
    public void tv_zip() {
        // When logged in, confirming clears nickname, token and unionid and then closes the
        // screen. When logged out, LoginActivity is opened instead.
        if (isLogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("退出登录吗");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferencesUtils.set("nickname", "");
                    SharedPreferencesUtils.set("token", "");
                    SharedPreferencesUtils.set("unionid", "");
                    finish();
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    //新故事
    @OnClick(R.id.tv_new_book)
    public void newBook() {
        // When logged in, the token is first checked by a server round trip; the new-story screen
        // opens only from the callback in isTokenInvalid.
        if (isLogin) {
            isTokenInvalid();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }


    @OnClick(R.id.book_read_detail)
    public void readDetail() {
        // The report detail screen opens only when logged in; otherwise LoginActivity opens.
        if (isLogin) {
            Intent intent = new Intent(this, BookReportDetailActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }


    //个人中心
    @OnClick(R.id.iv_user_img)
    public void goLogin() {
        // Opens SettingActivity in both login states; isLogin is not checked here.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }


    /**
     * Loads the books from the local json file and then refreshes their status. If the file is
     * missing, the filter drops the only emission, so the lists keep their old contents and no
     * refresh starts. The subscription is added through addSubscription.
     */
    public void init() {
        //判断文件是否存在,存在则读取数据
        addSubscription(Observable.just(ustarJson)
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return ustarJson.exists();
                    }
                })
                .flatMap(new Func1<File, Observable<List<Book>>>() {
                    @Override
                    public Observable<List<Book>> call(File file) {
                        return BookDao.getAll();
                    }
                })
                .compose(new ThreadTransFormer<List<Book>>())
                .doOnNext(new Action1<List<Book>>() {
                    @Override
                    public void call(List<Book> data) {
                        // ids is rebuilt here before onNext refills bookList from the same data,
                        // so both lists end up with the same books in the same order.
                        ids.clear();
                        for (Book book : data) {
                            ids.add(book.id);
                        }
                    }
                })
                .subscribe(new BaseSubscriber<List<Book>>() {
                    @Override
                    public void onNext(List<Book> data) {
                        bookList.clear();
                        bookList.addAll(data);
                        bookManagerAdapter.notifyDataSetChanged();
                        //控件可能还没有准备好,直接运行刷新不会有动画,所以延后执行
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh.setRefreshing(true);
                                // Every successful load leads into a status refresh. If the file
                                // held no books, the filter in refresh ends the chain at once, and
                                // its doAfterTerminate still turns the spinner off.
                                refresh();
                            }
                        });
                    }
                }));
    }

    //刷新数据,用ustar.json文件里的所有id从服务器获取最新的状态
    public void refresh() {
        // Sends ids as one JSON array to getStatusByIds. An empty ids list is filtered out, so no
        // request is made.
        addSubscription(Observable.just(ids)
                .filter(new Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean call(List<String> strings) {
                        return strings.size() > 0;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<Result>>>() {
                    @Override
                    public Observable<List<Result>> call(List<String> strings) {
                        return ApiImpl.getStatusByIds(GsonUtils.toJson(ids));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<Result>, Observable<List<Book>>>() {
                    @Override
                    public Observable<List<Book>> call(List<Result> results) {
                        // On the main thread, where bookList is also cleared and refilled. The review
                        // code becomes the state and the reason is copied, matched by index. bookList
                        // must hold at least results.size() books in the same order as ids.
                        for (int i = 0; i < results.size(); i++) {
                            //默认 bookList 和 results 一一对应
                            Book book = bookList.get(i);
                            Result result = results.get(i);
                            // Example: with three books and two results, books 0 and 1 are updated
                            // and book 2 keeps its previous state and reason.
                            book.state = result.code;
                            book.reason = result.reason;
                            bookList.set(i, book);
                        }
                        // Emits the same bookList instance, so the data passed to onNext and
                        // bookList are one list.
                        return Observable.just(bookList);
                    }
                })
                .compose(new ThreadTransFormer<List<Book>>())
                .doAfterTerminate(new Action0() {
                    // Runs after either completion or error, so the spinner stops in both cases.
                    @Override
                    public void call() {
                        refresh.setRefreshing(false);
                    }
                })
                .subscribe(new CommonSubscriber<List<Book>>() {
                    @Override
                    public void deal(String message) {
                        // On failure the books keep their previous states, and the file is not
                        // rewritten.
                        ToastUtils.showMessage("刷新失败,请重新刷新");
                    }

                    @Override
                    public void onNext(List<Book> data) {
                        LogUtils.d(TAG, "刷新后的绘本信息%s", GsonUtils.toJson(bookList));
                        // Writes the updated states and reasons back to the json file, so the next init()
                        // reads them.
                        BookDao.updateUstarJson(bookList);
                        // The file is written before the list is redrawn, so what is saved matches
                        // what is shown.
                        bookManagerAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // Reports the exit event to the server before the default back handling closes the screen.
        ApiImpl.sendEvent("退出程序");
        super.onBackPressed();
    }
}
