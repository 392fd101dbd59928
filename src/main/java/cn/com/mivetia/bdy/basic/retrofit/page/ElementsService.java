package cn.com.mivetia.bdy.basic.retrofit.page;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.element.Banner;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the data of page elements.
 */
public interface ElementsService {

    /**
     * The banners whose ids are in ids (comma-separated), in that order.
     */
    @GET("cms/app/element/banners")
    Observable<Result<List<Banner>>> banners(@Query("ids") String ids);
}
