/*
 * Declares the live-streaming endpoints as a Retrofit interface. Each returns an RxJava Observable
 * of a Result wrapper around domains, programs, pull settings or a page of activity streams.
 */
package cn.com.mivetia.bdy.basic.retrofit.live;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Program;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.entity.live.HDLive;
import cn.com.mivetia.bdy.basic.entity.live.PullDomain;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveService {

    @POST("/cloud/apis/live/api/domain/getOauth")
    Observable<Result<String>> getAuthKey(@Query("domainId") String domainId);

    /**
     * 获取我的直播域列表
     */
    @GET("live/api/domain/getGroupDomain")
    Observable<Result<List<Domain>>> domains(@Query("groupId") String groupId,
                                             @Query("shows") int shows);

    /**
     * 获取我的节目列表
     */
    @GET("live/api/program/getProgram")
    Observable<Result<List<Program>>> programs(@Query("times") String times,
                                               @Query("domainId") String domainId);

    /**
     * 获取直播拉流配置
     */
    @GET("live/api/domain/getPull")
    Observable<Result<PullDomain>> pulldomains(@Query("domainId") String domainId);

    /**
     * 分页获取活动直播列表
     */
    @GET("live/api/activity/hlist")
    Observable<Result<PageItem<HDLive>>> getHdList(@Query("page") int page,
                                                   @Query("size") int size);
}
