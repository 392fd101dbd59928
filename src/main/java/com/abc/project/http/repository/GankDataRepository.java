/*
 * Static entry points that turn screen-level arguments into calls on ApiClient's service and
 * return its Observable unchanged. Arguments travel in one of three shapes: flat string maps,
 * parameter beans turned into JSON by JsonUtil.JavaBean2JsonObject, or, for uploads, a header map
 * plus a multipart file map. The class keeps no state, and each call builds fresh parameters. The
 * token from CircleSdkConfig is read at call time, either as an extra service argument or, for
 * uploads, inside an Authorization header.
 */
package com.abc.project.http.repository;

import android.text.TextUtils;

import com.abc.project.CircleSdkConfig;
import com.abc.project.http.ApiClient;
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
import com.abc.project.http.parm.CircleThemeListParam;
import com.abc.project.http.parm.CommentAndReplyParam;
import com.abc.project.http.parm.DoCollectParam;
import com.abc.project.http.parm.DoFollowParam;
import com.abc.project.http.parm.DoLikeParam;
import com.abc.project.http.parm.DoListListParam;
import com.abc.project.http.parm.MusicParam;
import com.abc.project.http.parm.PlayParam;
import com.abc.project.http.parm.SendCircleParam;
import com.abc.project.util.JsonUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 统一的gank数据资源库，管理app的网络接口
 */
public class GankDataRepository {

    /**
     * 获取圈子主页整页初次配置数据
     *
     * @return
     */
    public static Observable<CircleMainTabConfigResponseData> getCircleMainTabConfigData() {
        // No parameters are sent; the service call alone defines the request.
        return ApiClient.getGankDataService().getCircleMainTabConfigData();
    }

    /**
     * 获取圈子主页轮播图及元素数据
     *
     * @return
     */
    public static Observable<CircleMainBannerAndElementsData> getCircleMainBannerAndElementsData() {
        return ApiClient.getGankDataService().getCircleMainBannerAndElementsData();
    }

    /**
     * 获取轮播图详情数据
     *
     * @return
     */
    public static Observable<BannerDetailsData> getCircleMainBannerDetailsData(String ids) {
        Map<String, String> paramsMap = new HashMap<>();
        // The ids string is sent under the single key "ids" exactly as given.
        paramsMap.put("ids", ids);
        return ApiClient.getGankDataService().getCircleMainBannerDetailsData(paramsMap);
    }


    /**
     * 获取圈子列表数据
     *
     * @return
     */
    public static Observable<CircleThemeResponseData> getCircleThemeListData(String id, String divcol, int pageNum, int pageSize, boolean isMy, int cover, int video) {
        CircleThemeListParam list = new CircleThemeListParam();
        // video and cover are set before divcol is checked, so they apply to every accepted list
        // type.
        list.setVideo(video);
        list.setCover(cover);
        //我的帖子
        if (TextUtils.equals(divcol, "-1")) {
            list.setUserId(id);
            list.setType("0,1");
            list.setMy(1);
            if (isMy) {
                list.setStatus(-1);
            }
        } else if (TextUtils.equals(divcol, "-2")) {
            //我的圈子
            list.setUserId(id);
            // Same as the "-1" case except that type is "2".
            list.setType("2");
            list.setMy(1);
            if (isMy) {
                list.setStatus(-1);
            }
        } else if (TextUtils.equals(divcol, "2")) {
            //广场
            list.setRecommend("1");
        } else if (TextUtils.equals(divcol, "3")) {
            //圈子选择器
            list.setCircleId(id);
        } else if (TextUtils.equals(divcol, "4")) {
            //关注
            list.setType("1,2");
            // For "4", id is ignored; type "1,2" and follow "1" are sent.
            list.setFollow("1");
        } else {
            //未知类型
            return null;
        }
        // Paging is set after the branch, so every accepted divcol sends it.
        list.setPageNum(pageNum);
        list.setPageSize(pageSize);


        return ApiClient.getGankDataService().getCircleThemeListData(JsonUtil.JavaBean2JsonObject(list));
    }


    /**
     * 获取圈子详情数据
     *
     * @return
     */
    public static Observable<CircleDetailsResponseData> getCircleDetailsData(String id, String divcol) {
        Map<String, String> paramsMap = new HashMap<>();
        // id and divcol go as plain map entries; unlike the list call, nothing is branched on
        // divcol.
        paramsMap.put("id", id);
        paramsMap.put("divcol", divcol);
        return ApiClient.getGankDataService().getCircleDetailsData(paramsMap);
    }

    /**
     * 上传文件
     *
     * @return
     */
    public static Observable<UploadResResponseData> uploadRes(String localPath) {
        // Passing null as targetPath means no cover header is sent, because
        // TextUtils.isEmpty(null) is true.
        return uploadRes(localPath, null);
    }

    /**
     * 上传文件
     *
     * @return
     */
    public static Observable<UploadResResponseData> uploadRes(String localPath, String targetPath) {
        Map<String, String> headerMap = new HashMap<>();
        // "Bearer " and the token, the form HeaderIntercepter sends.
        headerMap.put("Authorization", "Bearer " + CircleSdkConfig.getInstance().getToken());
        // These two headers carry the same fixed values on every upload.
        headerMap.put("url", "upload.example");
        headerMap.put("Shows", "0");
        // cover is added only when targetPath is neither null nor empty.
        if (!TextUtils.isEmpty(targetPath)) {
            headerMap.put("cover", targetPath);
        }
        Map<String, RequestBody> fileMap = new HashMap<>();
        File file = new File(localPath);
        // The file is not opened here; OkHttp reads it when the request body is written.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key closes the part name and adds a filename: for /sdcard/a.jpg it becomes file";
        // filename="a.jpg, so a name="..." header reads name="file"; filename="a.jpg".
        fileMap.put("file\"; filename=\"" + file.getName(), imageBody);
        // An absolute URL is passed for this request instead of a path relative to the service's
        // base.
        return ApiClient.getGankDataService().uploadRes(headerMap, fileMap, "https://upload.example/cloud/apis/upload/api/file/upload");
    }

    /**
     * 获取圈子主页一级评论,回复列表
     *
     * @param id
     * @param divcol
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static Observable<CircleFirstCommentDetailsResponseData> getFirstCommentReplyDetailsData(String id, String divcol, int pageNum, int pageSize) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("divcol", divcol);
        // Paging values are sent as decimal strings, for example 2 and 20 become "2" and "20".
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        return ApiClient.getGankDataService().getFirstCommentReplyDetailsData(paramsMap);
    }

    /**
     * 获取圈子二级评论的回复列表
     *
     * @param id
     * @param divcol
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static Observable<CircleSecondCommentDetailsResponseData> getSecondCommentReplyDetailsData(String id, String divcol, int pageNum, int pageSize) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("divcol", divcol);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // Same map shape as the first-level list but sent to a different service method.
        return ApiClient.getGankDataService().getSecondCommentReplyDetailsData(paramsMap);
    }


    /**
     * 点赞数据主题
     *
     * @param id
     * @param divcol
     * @return
     */
    public static Observable<EmptyStringResponseData> doLikeTheme(String id, String divcol) {
        DoLikeParam doLikeParam = new DoLikeParam();
        doLikeParam.setId(id);
        doLikeParam.setDivcol(divcol);
        // The bean carries only id and divcol; no token argument is passed to this service method.
        return ApiClient.getGankDataService().doLikeTheme(JsonUtil.JavaBean2JsonObject(doLikeParam));
    }

    /**
     * 一级评论
     *
     * @param id
     * @param divCol
     * @param content
     * @return
     */
    public static Observable<EmptyStringResponseData> doFirstComment(String id, String divCol, String content) {
        CommentAndReplyParam commentAndReplyParam = new CommentAndReplyParam();
        commentAndReplyParam.setId(id);
        commentAndReplyParam.setDivcol(divCol);
        commentAndReplyParam.setContent(content);
        // Only id, divcol and content are set; the parent and reply fields stay unset, which marks
        // a top-level comment.
        return ApiClient.getGankDataService().doCommentAndReply(JsonUtil.JavaBean2JsonObject(commentAndReplyParam));
    }

    /**
     * 二级评论
     *
     * @return
     */
    public static Observable<EmptyStringResponseData>
                doSecondComment(String id, String divCol, String parentId, String replyTypeDivcol, String content) {
        CommentAndReplyParam commentAndReplyParam = new CommentAndReplyParam();
        commentAndReplyParam.setId(id);
        commentAndReplyParam.setDivcol(divCol);
        commentAndReplyParam.setContent(content);
        commentAndReplyParam.setParentId(parentId);
        commentAndReplyParam.setParentDivcol(replyTypeDivcol);
        // parentId and replyTypeDivcol fill both the parent fields and the reply fields, so the
        // reply targets the parent comment itself.
        commentAndReplyParam.setReplyComment(parentId);
        commentAndReplyParam.setReplyDivcol(replyTypeDivcol);
        return ApiClient.getGankDataService().doCommentAndReply(JsonUtil.JavaBean2JsonObject(commentAndReplyParam));
    }


    /**
     * 二级回复
     *
     * @return
     */
    public static Observable<EmptyStringResponseData> doSecondReply(String id, String divCol,
                                                                    String parentId, String replyTypeDivcol, String replyName, String userDivcol, String content) {
        CommentAndReplyParam commentAndReplyParam = new CommentAndReplyParam();
        commentAndReplyParam.setId(id);
        commentAndReplyParam.setDivcol(divCol);
        commentAndReplyParam.setContent(content);
        commentAndReplyParam.setParentId(parentId);
        commentAndReplyParam.setParentDivcol(replyTypeDivcol);

        // Unlike doSecondComment, the reply fields take replyName and userDivcol, so the reply
        // target can differ from the parent comment.
        commentAndReplyParam.setReplyComment(replyName);
        commentAndReplyParam.setReplyDivcol(userDivcol);

        return ApiClient.getGankDataService().doCommentAndReply(JsonUtil.JavaBean2JsonObject(commentAndReplyParam));

    }

    /**
     * 获取单个圈子详情数据
     *
     * @param id
     * @return
     */
    public static Observable<CircleOneDetailsResponseData> getCircleOneDetailsData(String id) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        // A single "id" entry is the whole request.
        return ApiClient.getGankDataService().getCircleOneDetailsData(paramsMap);
    }

    /**
     * 获取圈子选择数据器数据
     *
     * @param status 未使用
     * @return
     */
    public static Observable<CircleSelectResponseData> getCircleSelectData(String status) {
        HashMap<String, String> paramsMap = new HashMap<>();
        return ApiClient.getGankDataService().getCircleSelectData(paramsMap);
    }

    /**
     * 发帖
     *
     * @return
     */
    public static Observable<EmptyStringResponseData> doSendCircle(String circleId,
                                                                   String name,
                                                                   String imgUrl,
                                                                   String title,
                                                                   String videoUrl,
                                                                   String videoCoverImg,
                                                                   int isLongText,
                                                                   String videoMsg,
                                                                   String imgMsg) {
        // name is the post's text: title goes to title, imgUrl to img and name to content.
        SendCircleParam sendCircleParam = new SendCircleParam();
        sendCircleParam.setCircleId(circleId);
        sendCircleParam.setTitle(title);
        sendCircleParam.setContent(name);
        sendCircleParam.setImg(imgUrl);
        sendCircleParam.setVideo(videoUrl);
        sendCircleParam.setVideoCover(videoCoverImg);
        // isLongText is passed through as an int with no range check.
        sendCircleParam.setLongText(isLongText);
        sendCircleParam.setVideoMsg(videoMsg);
        sendCircleParam.setImgMsg(imgMsg);
        // No argument is validated, and image and video fields are both set even when one set is
        // empty.
        return ApiClient.getGankDataService().doSendCircle(JsonUtil.JavaBean2JsonObject(sendCircleParam));
    }


    /**
     * 关注主题或用户
     *
     * @param userId
     * @return
     */
    public static Observable<EmptyStringResponseData> doFollowTheme(String userId) {
        DoFollowParam doFollowParam = new DoFollowParam();
        doFollowParam.setUserId(userId);
        // Only userId is sent; no id or divcol identifies a post here.
        return ApiClient.getGankDataService().doFollowTheme(JsonUtil.JavaBean2JsonObject(doFollowParam));
    }

    /**
     * 收藏数据主题
     *
     * @param id
     * @param divcol
     * @param userId
     * @return
     */
    public static Observable<EmptyStringResponseData> doCollectionTheme(String id, String divcol, String userId) {
        DoCollectParam doCollectParam = new DoCollectParam();
        doCollectParam.setId(id);
        doCollectParam.setDivcol(divcol);
        doCollectParam.setUserId(userId);
        // The token goes as its own service argument alongside the JSON body, read from
        // CircleSdkConfig at call time.
        return ApiClient.getGankDataService().doCollectionTheme(CircleSdkConfig.getInstance().getToken(), JsonUtil.JavaBean2JsonObject(doCollectParam));
    }


    /**
     * 获取音乐数据列表
     *
     * @return
     */
    public static Observable<MusicResponseData> getMusics() {
        MusicParam musicParam = new MusicParam();
        // status is fixed at 2; callers cannot choose it.
        musicParam.setStatus(2);
        return ApiClient.getGankDataService().getMusic(CircleSdkConfig.getInstance().getToken(), JsonUtil.JavaBean2JsonObject(musicParam));
    }

    /**
     * 获取点赞列表
     *
     * @return
     */
    public static Observable<DoLikeListResponseData> getDoLikeListData(String id, int pageNum, int pageSize) {
        DoListListParam doListListParam = new DoListListParam();
        doListListParam.setPageNum(pageNum);
        doListListParam.setPageSize(pageSize);
        doListListParam.setId(id);
        // Paged form: the caller supplies the page number and size.
        return ApiClient.getGankDataService().getDoLikeList(CircleSdkConfig.getInstance().getToken(), JsonUtil.JavaBean2JsonObject(doListListParam));
    }

    /**
     * 获取点赞列表
     *
     * @return
     */
    public static Observable<DoLikeListResponseData> getDoLikeListData(String id) {
        DoListListParam doListListParam = new DoListListParam();
        doListListParam.setId(id);
        // Fixed to the first page of 10, the same request as getDoLikeListData(id, 1, 10).
        doListListParam.setPageNum(1);
        doListListParam.setPageSize(10);
        return ApiClient.getGankDataService().getDoLikeList(CircleSdkConfig.getInstance().getToken(), JsonUtil.JavaBean2JsonObject(doListListParam));
    }

    /**
     * plaza获取视频列表数据
     *
     * @return
     */
    public static Observable<CircleThemeResponseData> getCircleThemePlayListData(String id, int pageNum, int pageSize, int cover, int video, String notShow) {
        PlayParam list = new PlayParam();
        list.setCircleId(id);
        // type is fixed at "2" and id is used as circleId; notShow is passed through unchanged.
        list.setType("2");
        list.setPageNum(pageNum);
        list.setPageSize(pageSize);
        list.setCover(cover);
        list.setVideo(video);
        list.setNotShow(notShow);
        // This uses the same service method as getCircleThemeListData but a different bean, and it
        // never returns null.
        return ApiClient.getGankDataService().getCircleThemeListData(JsonUtil.JavaBean2JsonObject(list));
    }


}
