package cn.com.mivetia.bdy.basic.retrofit.art;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Subject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for subjects (专题).
 */
public interface SubjectService {

    /**
     * 专题信息
     */
    @GET("cms/app/subject/info")
    Observable<Result<Subject>> page(@Query("id") int id);
}
