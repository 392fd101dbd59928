/*
 * Declares the article and channel endpoints as a Retrofit interface. Each method maps to one HTTP
 * call whose reply arrives, once subscribed, as an RxJava Observable of a Result wrapper. Paths
 * have no leading slash, so Retrofit resolves them against the base URL's path. @Query values go
 * into the URL, and @Body objects are serialized by the converter set on the Retrofit instance.
 */
package cn.com.mivetia.bdy.basic.retrofit.art;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.AliItem;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.art.Channel;
import cn.com.mivetia.bdy.basic.entity.art.Comment;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.param.ArtListParam;
import cn.com.mivetia.bdy.basic.entity.param.CommListParam;
import cn.com.mivetia.bdy.basic.entity.param.ElemArtParam;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONArray;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ArticleService {

    @POST("cms/app/channel/info")
    Observable<Result<Channel>> channel(@Query("id") int id);

    @POST("cms/app/channel/artlist")
    Observable<Result<JSONArray>> artlistwithelem(@Body ArtListParam param);

    @POST("cms/app/channel/artlistNoElem")
    Observable<Result<PageItem<Article>>> artlist(@Body ArtListParam param);

    @POST("cms/app/channel/elemarts")
    Observable<Result<List<Article>>> elemArts(@Body ElemArtParam elemArtParam);

    @GET("cms/app/channel/artsNoElem")
    Observable<Result<List<Article>>> arts(@Query("ordertime") long ordertime,
                                           @Query("channelid") int channelid,
                                           @Query("isfirst") boolean isfirst,
                                           @Query("isRefresh") boolean isRefresh);

    @GET("cms/app/channel/arts")
    Observable<Result<List<Object>>> artswithelem(@Query("ordertime") long ordertime,
                                                        @Query("channelid") int channelid,
                                                        @Query("isfirst") boolean isfirst,
                                                        @Query("pageid") int pageid);

    @GET("cms/app/art/info")
    Observable<Result<Article>> art(@Query("id") Long id, @Query("divcol") String divcol);

    @GET("cms/app/art/active")
    Observable<Result<Article>> active(@Query("id") Long id, @Query("divcol") String divcol);

    @POST("cms/app/art/comments")
    Observable<Result<PageItem<Comment>>> comments(@Body CommListParam param);

    /**
     * 阿里推荐API
     */
    @GET("articletage/rec/item")
    Observable<Result<PageItem<AliItem>>> aliRecommend(@Query("userId") String userId,
                                                       @Query("deviceId") String deviceId,
                                                       @Query("page") int page,
                                                       @Query("limit") int limit);
}
