/*
 * Declares two parameterless Retrofit endpoints, each returning an RxJava Observable of a Result.
 */
package cn.com.mivetia.bdy.basic.retrofit.settings;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.ReadSettingItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface SettingService {

    /**
     * 白名单列表
     */
    @GET("background/api/white/all")
    Observable<Result<List<String>>> white();

    /**
     * 阅读时长配置
     */
    @GET("/cloud/apis/articletage/api/calculation/one")
    Observable<Result<ReadSettingItem>> read();
}
