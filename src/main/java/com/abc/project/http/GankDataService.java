/*
 * Retrofit interface for the circle API, in which each method returns an RxJava Observable of a
 * response entity built on ApiModel. Relative paths resolve against the client's base URL. GET
 * calls take their query parameters as a string map. POST calls take a JsonObject body, which the
 * converter factory sends as JSON. uploadRes instead posts multipart parts to an absolute URL, and
 * the last three methods pass the token header themselves.
 */
package com.abc.project.http;

import com.abc.project.http.entities.BannerDetailsData;
import com.abc.project.http.entities.CircleDetailsResponseData;
import com.abc.project.http.entities.CircleFirstCommentDetailsResponseData;
import com.abc.project.http.entities.CircleMainBannerAndElementsData;
import com.abc.project.http.entities.CircleMainTabConfigResponseData;
import com.abc.project.http.entities.CircleOneDetailsResponseData;
import com.abc.project.http.entities.CircleSecondCommentDetailsResponseData;
import com.abc.project.http.entities.CircleSelectResponseData;
import com.abc.project.http.entities.CircleThemeResponseData;
import com.abc.project.http.entities.DoLikeListResponseData;
import com.abc.project.http.entities.EmptyStringResponseData;
import com.abc.project.http.entities.MusicResponseData;
import com.abc.project.http.entities.UploadResResponseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 圈子接口
 */
public interface GankDataService {

    /**
     * Tab configuration for the circle home page; takes no parameters.
     */
    @GET("circle/api/tab/config")
    Observable<CircleMainTabConfigResponseData> getCircleMainTabConfigData();

    /**
     * Returns the home page's banners and its recommended circles together in one response.
     */
    @GET("circle/api/banner/elements")
    Observable<CircleMainBannerAndElementsData> getCircleMainBannerAndElementsData();

    /** ids: banner ids, comma separated */
    @GET("circle/api/banner/details")
    Observable<BannerDetailsData> getCircleMainBannerDetailsData(@QueryMap Map<String, String> params);

    /**
     * Paged post list; the JSON body carries the filters and the page fields.
     */
    @POST("circle/api/theme/list")
    Observable<CircleThemeResponseData> getCircleThemeListData(@Body JsonObject param);

    /** id, divcol */
    @GET("circle/api/theme/details")
    Observable<CircleDetailsResponseData> getCircleDetailsData(@QueryMap Map<String, String> params);

    /** A file upload to an absolute URL, with its own headers. */
    @Multipart
    @POST
    Observable<UploadResResponseData> uploadRes(@HeaderMap Map<String, String> headers,
                                                @PartMap Map<String, RequestBody> parts,
                                                @Url String url);

    /** id, divcol, pageNum, pageSize */
    @GET("circle/api/comment/first")
    Observable<CircleFirstCommentDetailsResponseData> getFirstCommentReplyDetailsData(@QueryMap Map<String, String> params);

    /** id, divcol, pageNum, pageSize */
    @GET("circle/api/comment/second")
    Observable<CircleSecondCommentDetailsResponseData> getSecondCommentReplyDetailsData(@QueryMap Map<String, String> params);

    /**
     * Likes a post; the body names it by id and divcol, and the response carries only code, msg
     * and a string data.
     */
    @POST("circle/api/theme/like")
    Observable<EmptyStringResponseData> doLikeTheme(@Body JsonObject param);

    /**
     * One endpoint serves both new comments and replies to comments.
     */
    @POST("circle/api/comment/add")
    Observable<EmptyStringResponseData> doCommentAndReply(@Body JsonObject param);

    /** id */
    @GET("circle/api/circle/details")
    Observable<CircleOneDetailsResponseData> getCircleOneDetailsData(@QueryMap Map<String, String> params);

    /**
     * Circles for the circle picker; the query map is sent as given.
     */
    @GET("circle/api/circle/select")
    Observable<CircleSelectResponseData> getCircleSelectData(@QueryMap Map<String, String> params);

    /**
     * Publishes a new post from the JSON body.
     */
    @POST("circle/api/theme/send")
    Observable<EmptyStringResponseData> doSendCircle(@Body JsonObject param);

    /**
     * Follow call; its body is a JSON object.
     */
    @POST("circle/api/user/follow")
    Observable<EmptyStringResponseData> doFollowTheme(@Body JsonObject param);

    /**
     * The token is sent as given here; Retrofit leaves out a header whose value is null.
     */
    @POST("circle/api/theme/collect")
    Observable<EmptyStringResponseData> doCollectionTheme(@Header("token") String token, @Body JsonObject param);

    /**
     * Music list, with the token sent as its own header.
     */
    @POST("circle/api/music/list")
    Observable<MusicResponseData> getMusic(@Header("token") String token, @Body JsonObject param);

    /**
     * Paged list of the users who liked a post.
     */
    @POST("circle/api/theme/likes")
    Observable<DoLikeListResponseData> getDoLikeList(@Header("token") String token, @Body JsonObject param);
}
