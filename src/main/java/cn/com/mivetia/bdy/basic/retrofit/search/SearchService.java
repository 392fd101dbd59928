package cn.com.mivetia.bdy.basic.retrofit.search;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.item.HotSearch;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for article search.
 */
public interface SearchService {

    /**
     * 热门搜索词
     */
    @GET("cms/app/search/hots")
    Observable<Result<List<HotSearch>>> hots();

    /**
     * Articles matching word; pageNum counts from 1.
     */
    @GET("cms/app/search/arts")
    Observable<Result<PageItem<Article>>> search(@Query("word") String word,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);
}
