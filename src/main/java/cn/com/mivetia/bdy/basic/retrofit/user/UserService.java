package cn.com.mivetia.bdy.basic.retrofit.user;

import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.TokenResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for signing in and managing the account. Values marked RSA are encoded with
 * RSAUtil.encode; they are sent as form fields so they stay out of the URL.
 */
public interface UserService {

    /**
     * Signs in. phone, pwd and deviceId are RSA; type "0" is password login, code the SMS code
     * of a code login (null here). data is the user (id, accessToken, refreshToken, ...).
     */
    @FormUrlEncoded
    @POST("background/api/user/login")
    Observable<Result<Object>> login(@Field("phone") String phone,
                                     @Field("pwd") String pwd,
                                     @Field("type") String type,
                                     @Field("code") String code,
                                     @Field("deviceId") String deviceId,
                                     @Field("model") String model,
                                     @Field("brand") String brand);

    /**
     * New tokens for the stored ones; all three values are RSA, and so are the answer's tokens.
     */
    @FormUrlEncoded
    @POST("background/api/user/refreshToken")
    Observable<Result<TokenResult>> refreshToken(@Field("refreshToken") String refreshToken,
                                                 @Field("token") String token,
                                                 @Field("userId") String userId);

    /**
     * Registers and signs in; phone, pwd and deviceId are RSA. data is the user, as for login.
     */
    @FormUrlEncoded
    @POST("background/api/user/register")
    Observable<Result<Object>> register(@Field("phone") String phone,
                                        @Field("pwd") String pwd,
                                        @Field("deviceId") String deviceId);

    /**
     * Sets a new password; phone and pwd are RSA.
     */
    @FormUrlEncoded
    @POST("background/api/user/reset")
    Observable<Result<Object>> reset(@Field("phone") String phone, @Field("pwd") String pwd);
}
