/*
 * Runs once per process. It publishes itself as a static instance, sets up toasts, registers the
 * circle SDK's login and token-expiry callbacks, and starts two background requests whose results
 * go to local storage. Screens add and remove themselves in activityList, which exit() walks to
 * close them all. Both requests run on the io scheduler and deliver on the main thread. A reply
 * without code 200 and data stores nothing, so whatever was saved before stays in place.
 */
package cn.com.mivetia.bdy.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.com.mivetia.bdy.basic.activity.LoginPwdActivity;
import cn.com.mivetia.bdy.basic.common.SharedPreferencesUtil;
import cn.com.mivetia.bdy.basic.common.tools.ToastUtil;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.ReadSettingItem;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.TokenRefresh;
import cn.com.mivetia.bdy.basic.retrofit.settings.SettingService;

import com.abc.project.CircleSdkConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so exit() can finish them all, and at start loads
 * the link white list and the reading settings and sets up the circle SDK.
 */
public class ExitApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created;
     * BaseActivity depends on it for every screen.
     */
    private static ExitApplication instance;
    /**
     * Holds strong references to screens in creation order until removeActivity or exit drops
     * them.
     */
    private final List<Activity> activityList = new ArrayList<>();

    public static ExitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
        CircleSdkConfig.getInstance().init(this, new CircleSdkConfig.CallBack() {
            @Override
            public void doLogin(Context context) {
                // The stored token is deleted first. The SDK passes a Context that need not be an
                // Activity, and starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                TokenUtil.deleteToken(context);
                Intent intent = new Intent(context, LoginPwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void tokenExpired(Context context) {
                // An expired token is renewed through the shared TokenRefresh instead of sending
                // the user to the login screen.
                TokenRefresh.getInstance().refresh(context);
            }
        });
        // Both loads start without waiting for each other, so their replies may arrive in either
        // order.
        loadWhiteList();
        loadReadSetting();
    }

    /**
     * The domains whose pages get the JS bridge and token (read by LinkFragment).
     */
    private void loadWhiteList() {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(SettingService.class)
                .white()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<List<String>>>(this) {
                    @Override
                    public void onSuccess(Result<List<String>> result) {
                        // Code 200 with a non-null list is the only case that overwrites the
                        // stored white list.
                        if (result.getCode() == 200 && result.getData() != null) {
                            SharedPreferencesUtil.saveDataList(ExitApplication.this, "white", "list", result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void loadReadSetting() {
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(SettingService.class)
                .read()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<ReadSettingItem>>(this) {
                    @Override
                    public void onSuccess(Result<ReadSettingItem> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            // Reading settings are saved the same way: only a 200 reply that
                            // carries data replaces them.
                            TokenUtil.saveShows(ExitApplication.this, result.getData());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open activity. The process is left running (no System.exit).
     */
    public void exit() {
        // Iterating a copy keeps the loop independent of removeActivity, which each screen's
        // onDestroy calls on this same list.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // Cleared at once, because finished screens stay in the list until their onDestroy runs.
        activityList.clear();
    }
}
