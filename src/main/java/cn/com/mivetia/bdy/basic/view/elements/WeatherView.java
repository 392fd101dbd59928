/*
 * Shows one city's weather in two steps. getView inflates element_weather and keeps its root and
 * text views in fields. request then fetches the weather for adcode through WeatherService on the
 * io scheduler and fills those fields on the main thread. Because request relies on the fields
 * that getView sets, getView must be called before it.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.item.Weather;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.settings.WeatherService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 天气预报 组件: city, weather and temperature of one city (adcode).
 */
public class WeatherView {

    private Activity mContext;
    private int adcode;
    /**
     * Set by getView; the request callback either hides this root or fills the three text views
     * below.
     */
    private View view;
    private TextView city;
    private TextView weather;
    private TextView temperature;

    public WeatherView(Activity mContext, int adcode) {
        this.mContext = mContext;
        this.adcode = adcode;
    }

    public View getView() {
        // Each call inflates a new layout and overwrites the fields, so a later request fills only
        // the most recent view.
        view = View.inflate(mContext, R.layout.element_weather, null);
        city = view.findViewById(R.id.city);
        weather = view.findViewById(R.id.weather);
        temperature = view.findViewById(R.id.temperature);
        return view;
    }

    /**
     * Fills the views from WeatherService; getView must run first. A non-200 answer hides the
     * element.
     */
    public void request() {
        // The call runs on Schedulers.io and delivers its result on the main thread, which
        // onSuccess needs because it touches views.
        RetrofitFactory.getInstance(mContext).getRetrofit(false, false)
                .create(WeatherService.class)
                .weather(adcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Weather>>(mContext) {
                    @Override
                    public void onSuccess(Result<Weather> result) {
                        // A code other than 200, or missing data, hides the whole element instead
                        // of showing empty text.
                        if (result.getCode() != 200 || result.getData() == null) {
                            view.setVisibility(View.GONE);
                            return;
                        }
                        Weather data = result.getData();
                        city.setText(data.getCity());
                        weather.setText(data.getWeather());
                        temperature.setText(data.getTemperature());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
