package cn.com.mivetia.bdy.basic.retrofit.settings;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.Weather;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint for the weather element.
 */
public interface WeatherService {

    /**
     * Current weather; city is the area code (adcode) from the element's config.
     */
    @GET("background/api/weather/now")
    Observable<Result<Weather>> weather(@Query("city") int city);
}
