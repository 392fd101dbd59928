/*
 * Declares the follow, fan and block endpoints as a Retrofit interface, each giving an RxJava
 * Observable of a Result wrapper. Paged lists send the page and size arguments as the query values
 * pageNum and pageSize.
 */
package cn.com.mivetia.bdy.basic.retrofit.user;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.param.FollowParam;
import cn.com.mivetia.bdy.basic.entity.user.UserSimple;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FollowService {

    /**
     * 拉黑用户
     */
    @POST("circle/api/theme/saveBack")
    Observable<Result> black(@Query("userId") String userId);

    /**
     * 黑名单列表
     */
    @GET("circle/api/theme/getBack")
    Observable<Result<PageItem<UserSimple>>> blacklist(@Query("pageNum") int page,
                                                    @Query("pageSize") int size);
    /**
     * 粉丝列表
     */
    @POST("background/api/user/fansUser")
    Observable<Result<PageItem<UserSimple>>> fans(@Query("userId") String id,
                                                  @Query("pageNum") int page,
                                                  @Query("pageSize") int size);
    /**
     * 关注用户
     */
    @Headers("ContentType:application/json")
    @POST("circle/api/theme/follow")
    Observable<Result> follow(@Body FollowParam followParam);

    /**
     * 关注列表
     */
    @POST("background/api/user/followUser")
    Observable<Result<PageItem<UserSimple>>> follows(@Query("userId") String id,
                                                   @Query("pageNum") int page,
                                                   @Query("pageSize") int size);

    /**
     * 我关注的偶像
     */
    @GET("circle/api/theme/getIdol")
    Observable<Result<List<UserSimple>>> idols();
}
