/*
 * Declares the media, region and subscription endpoints as a Retrofit interface, with paths
 * resolved against the base URL. Every call yields an RxJava Observable of a Result wrapper. Lists
 * come back whole, except in mySubscribe and arts, which return one PageItem page.
 */
package cn.com.mivetia.bdy.basic.retrofit.media;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.entity.media.Media;
import cn.com.mivetia.bdy.basic.entity.media.MediaTypeGroup;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MediaService {

    /**
     * 获取城市分组列表
     */
    @GET("background/api/region/getCity")
    Observable<Result<List<MediaTypeGroup>>> getCities();

    /**
     * 获取城市下的地区列表
     */
    @GET("background/api/region/getAllMedia")
    Observable<Result<List<Media>>> getAreas(@Query("cityId") String cityId);

    /**
     * 多菜单上的媒体分组列表
     */
    @GET("background/api/media/type/allGroup")
    Observable<Result<List<MediaTypeGroup>>> groups(@Query("typeId") String typeId,
                                                    @Query("status") int status,
                                                    @Query("shows") int shows);

    /**
     * 某栏目下的全部媒体列表
     */
    @GET("background/api/media/all")
    Observable<Result<List<Media>>> medias(@Query("groupIds") String groupIds,
                                            @Query("status") int status,
                                            @Query("shows") int shows);

    /**
     * 获取我的订阅列表
     */
    @GET("background/api/media/getMySubscribe")
    Observable<Result<PageItem<Media>>> mySubscribe(@Query("name") String name,
                                                    @Query("pageNum") int page,
                                                    @Query("pageSize") int size);


    /**
     * 获取媒体下的稿件列表
     */
    @GET("cms/app/media/artlist")
    Observable<Result<PageItem<Article>>> arts(@Query("mediaId") String mediaId,
                                               @Query("type") int type,
                                               @Query("page") int page,
                                               @Query("size") int size,
                                               @Query("isArea") boolean isArea);

    /**
     * 订阅媒体
     */
    @POST("background/api/media/subscribe")
    Observable<Result> subscribe(@Query("mediaId") String mediaId);
}
