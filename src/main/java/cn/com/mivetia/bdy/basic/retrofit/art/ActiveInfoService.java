package cn.com.mivetia.bdy.basic.retrofit.art;

import cn.com.mivetia.bdy.basic.entity.Result;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for a user's actions on an article: approving and reading.
 */
public interface ActiveInfoService {

    /**
     * Approves the article, or withdraws the approval when cancel is 1.
     */
    @POST("cms/app/art/approve")
    Observable<Result> approve(@Query("id") Long id,
                               @Query("divcol") String divcol,
                               @Query("cancel") Integer cancel);

    /**
     * 记录一次阅读
     */
    @POST("cms/app/art/read")
    Observable<Result> read(@Query("id") Long id, @Query("divcol") String divcol);
}
