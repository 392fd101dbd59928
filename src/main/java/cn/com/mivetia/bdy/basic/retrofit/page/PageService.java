package cn.com.mivetia.bdy.basic.retrofit.page;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.page.Element;
import cn.com.mivetia.bdy.basic.entity.page.Page;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for portal pages and their elements.
 */
public interface PageService {

    /**
     * 页面信息
     */
    @GET("cms/app/page/info")
    Observable<Result<Page>> getPage(@Query("id") int id);

    /**
     * The elements of page id; position 0 gives those above the page's content, 1 those below.
     */
    @GET("cms/app/page/elements")
    Observable<Result<List<Element>>> getElements(@Query("id") int id,
                                                  @Query("position") int position);
}
