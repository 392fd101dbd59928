/*
 * Turns a page Element into an Android view by switching on its element id and calling a builder
 * for that type. Each builder parses the element's JSON config string into an entity and hands it
 * to a matching view class. A builder returns null when a required key is missing or has the wrong
 * type, or when the parsed content is empty. The builders for scroll notices, list-style content
 * and videos set the view to GONE before starting its request. Weather and square-style content
 * start their request without hiding the view. Callers must accept null, which is also returned
 * for any element id the switch does not list.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.element.CommonItem;
import cn.com.mivetia.bdy.basic.entity.element.ContentItem;
import cn.com.mivetia.bdy.basic.entity.element.HalfLineMenu;
import cn.com.mivetia.bdy.basic.entity.element.Icon;
import cn.com.mivetia.bdy.basic.entity.element.IconItem;
import cn.com.mivetia.bdy.basic.entity.element.LineMenu;
import cn.com.mivetia.bdy.basic.entity.element.LinePic;
import cn.com.mivetia.bdy.basic.entity.element.PicGroup;
import cn.com.mivetia.bdy.basic.entity.element.ScrollNotice;
import cn.com.mivetia.bdy.basic.entity.element.SubjectMenu;
import cn.com.mivetia.bdy.basic.entity.page.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementUtil {

    /**
     * Type 2 gives a divider without margins and type 1 a top blank view. Every other value gives
     * null.
     */
    public static View topView(int type, Context mContext){
        if(type == 2){
            return new DividerLineNoMargin(mContext).getView();
        }else if(type == 1){
            return new TopBlankView(mContext).getView();
        }
        return null;
    }
	//元素类型
    public static View create(final Element element, final Activity mContext, LinearLayout mContainer)  {
    	// Stays null for ids with no case, such as 10, 11 or 14, and when the chosen builder
    	// itself returns null.
    	View view = null;
        switch(element.getElementid()){
            case 1://1=轮播图 banner
                view = createBanner(element, mContext, mContainer);
                break;
            case 2://2=图标导航 menu
                view = createIcon(element, mContext);
                break;
            case 3://3=滚动内容 notice
                view = createScroll(element, mContext, mContainer);
                break;
            case 4://4=分类入口
                view = createLineMenu(element, mContext);
                break;
            case 5://5=两栏导航 halfMenu
                view = createHalfLineMenu(element, mContext);
                break;
            case 6://6=图文导航 picMenu
                view =  createLinePicView(element, mContext);
                break;
            case 7://7=图片组 picGroup
                view = createPicGroupView(element, mContext);
                break;
            case 8://8=内容列表 content
                view = createContentView(element, mContext, mContainer);
                break;
            case 9://9=视频列表 video
                view = createHorizontalVideoView(element, mContext, mContainer);
                break;
            case 12://12=天气预报信息
            	 view = createWeatherView(element, mContext);
                 break;
            case 13://13=全局搜索
                view = createSearchView(mContext);
                break;
             case 15://15=专题导读
                 view = createSubjectView(element, mContext);
                 break;
        }
        return view;
    }

	private static View createSearchView(Activity mContext) {
		SearchView view = new SearchView(mContext);
		return view.getView();
	}

	private static View createWeatherView(Element element, Activity mContext) {
		String config = element.getConfig();
		// If "city" is missing or not an integer, the catch returns null before any WeatherView is
		// built.
		int adcode = -1;
		try {
			adcode = new JSONObject(config).getInt("city");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		WeatherView  weatherView = new WeatherView(mContext, adcode);
		View view = weatherView.getView();
		weatherView.request();
		return view;
	}

	/**
	 * 专题导读
	 * @param element
	 * @param mContext
	 * @return
	 */
	private static View createSubjectView(Element element, Activity mContext) {
		String config = element.getConfig();
		List<SubjectMenu> items = new ArrayList<>();
		try {
			JSONObject object = new  JSONObject(config);
			JSONArray array = object.getJSONArray("sids");
			for(int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Both bounds are parsed with the "yyyy-MM-dd HH:mm:ss" pattern into epoch
				// milliseconds so they can be compared with the current time.
				long startTime = new DateTimeUtil(item.getString("startTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
				long endTime = new DateTimeUtil(item.getString("endTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
				long now = System.currentTimeMillis();
				// An entry is kept only if isShow is 1 and now lies strictly between start and
				// end. With a window of 10:00 to 12:00, an entry is kept at 11:00 and skipped at
				// exactly 12:00.
				if(item.getInt("isShow") != 1 || startTime >= now ||  endTime <= now) {
					continue;
				}
				SubjectMenu subjectMenu = new SubjectMenu();
				subjectMenu.setTitle(item.getString("title"));
				subjectMenu.setTags(item.getString("tags"));
				subjectMenu.setSubtitle(item.getString("subtitle"));
				subjectMenu.setLink(item.getString("link"));
				items.add(subjectMenu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// All entries were hidden or expired, so no subject view is made.
		if(items.size() == 0) {
			return null;
		}
		SubjectMenuView subjectMenuView = new SubjectMenuView(mContext, items);
		return subjectMenuView.getView();
	}

	/**
	 * 视频列表
	 * @param element
	 * @param mContext
	 * @param mContainer
	 * @return
	 */
	private static View createHorizontalVideoView(final Element element, Activity mContext, LinearLayout mContainer) {
		String config = element.getConfig();
		ContentItem contentItem = new ContentItem();
		try {
			JSONObject object = new  JSONObject(config);
			// "radio" is optional. When it is absent, style keeps the ContentItem's initial value.
			if(object.has("radio")){
				contentItem.setStyle(object.getInt("radio"));
			}
			// Style 1 takes its id from "subject_id" and any other style from "channel_id". A
			// missing key aborts the whole element through the catch.
			if(contentItem.getStyle() == 1){
				contentItem.setChannelId(object.getInt("subject_id"));
			}else{
				contentItem.setChannelId(object.getInt("channel_id"));
			}
			contentItem.setShowTitle(object.getInt("show_title") == 1);
			contentItem.setTitle(element.getTitle());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		HorizontalVideoView horizontalVideoView = new HorizontalVideoView(mContext, contentItem, mContainer);
		View view = horizontalVideoView.getView();
		// The view is hidden before its request starts.
		view.setVisibility(View.GONE);
		horizontalVideoView.request();
		return view;
	}

	/**
	 * 内容列表
	 * @param element
	 * @param mContext
	 * @param mContainer
	 * @return
	 */
	private static View createContentView(final Element element, Activity mContext, LinearLayout mContainer) {
		String config = element.getConfig();
		ContentItem contentItem = new ContentItem();
		contentItem.setTitle(element.getTitle());
		try {
			JSONObject object = new  JSONObject(config);
			contentItem.setChannelId(object.getInt("channel_id"));
			contentItem.setRandomGrab(object.getInt("random_grab") == 1);
			contentItem.setShowMore(object.getInt("show_more") == 1);
			contentItem.setShowTitle(object.getInt("show_title") == 1);
			contentItem.setStyle(object.getInt("style"));
			contentItem.setTitle(element.getTitle());
			// "count" is optional. Every other key read above is required, or the element is
			// dropped.
			if(object.has("count")) {
				contentItem.setCount(object.getInt("count"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// A channel id of zero or below means no source, so no view is built.
		if(contentItem.getChannelId() <= 0){
			return null;
		}
		// Style 1 gives a list view that starts hidden. Style 0 gives a square view that stays
		// visible while it loads. Any other style falls through to null.
		if(contentItem.getStyle() == 1) {
			ListCommendView listView = new ListCommendView(mContext, contentItem, mContainer);
			View view = listView.getView();
			view.setVisibility(View.GONE);
			listView.request();
			return view;
		}else if(contentItem.getStyle() == 0) {
			SquareCommendView squareView = new SquareCommendView(mContext,
					contentItem, mContainer);
			View view = squareView.getView();
			squareView.request();
			return view;
		}
		return null;
			
	}
	/**
	 * 图文组
	 * @param element
	 * @param mContext
	 * @return
	 */
	private static View createPicGroupView(final Element element, Activity mContext) {
		String config = element.getConfig();
		PicGroup picGroup = new PicGroup();
		try {
			JSONObject object = new  JSONObject(config);
			// Every piclist entry needs both "pic" and "link". One bad entry makes the catch drop
			// the whole group, not just that entry.
			picGroup.setType(object.getString("type"));
			JSONArray array = object.getJSONArray("piclist");
			List<CommonItem> items = new ArrayList<CommonItem>();
			for(int i =0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CommonItem item = new CommonItem();
				item.setPic(obj.getString("pic"));
				item.setLink(obj.getString("link"));
				items.add(item);
			}
			picGroup.setItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		PicGroupView picGroupView = new PicGroupView(mContext, picGroup);
		return picGroupView.getView();
	}
	/**
	 * 图文导航
	 * @param element
	 * @param mContext
	 * @return
	 */
	private static View createLinePicView(final Element element, Activity mContext) {
		LinePic linePic = new LinePic();
		String config = element.getConfig();
		try {
			JSONObject object = new JSONObject(config);
			linePic.setPic(object.getString("pic"));
			linePic.setLink(object.getString("link"));
			// The style picks a height-to-width ratio: 0 gives 1, 1 gives 0.75, 2 gives 0.5625, 3
			// gives 0.25 and 4 gives 0.2. Style 5 reads the picture size, and any unknown style
			// returns null.
			switch (object.getInt("style")) {
				case 0:
					linePic.setRatio(1D);
					break;
				case 1:
					linePic.setRatio(0.75D);
					break;
				case 2:
					linePic.setRatio(0.5625D);
					break;
				case 3:
					linePic.setRatio(0.25D);
					break;
				case 4:
					linePic.setRatio(0.2D);
					break;
				case 5:
					//自定义高度比例
					int width = object.getInt("pic_width");
					int height = object.getInt("pic_height");
					// Multiplying by 1.0 forces floating division. A 750 by 300 picture gives 0.4,
					// where integer division 300 / 750 would give 0.
					linePic.setRatio(height * 1.0 / width);
					break;
				default:
					return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		LinePicView linePicView = new LinePicView(mContext, linePic);
		return linePicView.getView();
	}
	/**
	 * 两栏导航
	 * @param element
	 * @param mContext
	 * @return
	 */
	private static View createHalfLineMenu(final Element element, Activity mContext) {
		String config = element.getConfig();
		HalfLineMenu halfLineMenu = new HalfLineMenu();
		try {
			JSONObject object = new JSONObject(config);
			JSONArray array = object.getJSONArray("menu_half_ids");
			// Needs at least two entries. Only the first two are read and any further entries are
			// ignored.
			if (array.length() < 2) {
				return null;
			}
			JSONObject item1 = array.getJSONObject(0);
			halfLineMenu.setTitle1(item1.getString("title"));
			halfLineMenu.setDescribe1(item1.getString("intro"));
			halfLineMenu.setIcon1(item1.getString("icon"));
			halfLineMenu.setLink1(item1.getString("link"));
			JSONObject item2 = array.getJSONObject(1);
			halfLineMenu.setTitle2(item2.getString("title"));
			halfLineMenu.setDescribe2(item2.getString("intro"));
			halfLineMenu.setIcon2(item2.getString("icon"));
			halfLineMenu.setLink2(item2.getString("link"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		HalfLineMenuView halfLineMenuView = new HalfLineMenuView(mContext, halfLineMenu);
		return halfLineMenuView.getView();
	}

	private static View createLineMenu(final Element element, Activity mContext) {
		String config = element.getConfig();
		List<LineMenu> lineMenus = new ArrayList<LineMenu>();
		int total = 0;
		try {
			JSONObject object = new  JSONObject(config);
			JSONArray array = object.getJSONArray("menu_ids");
			// An empty menu array gives no view. Otherwise every entry must carry icon, title and
			// link.
			if(array.length() == 0) {
				return null;
			}
			for(int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				LineMenu lineMenu = new LineMenu();
				lineMenu.setIcon(item.getString("icon"));
				lineMenu.setTitle(item.getString("title"));
				lineMenu.setLink(item.getString("link"));
				lineMenus.add(lineMenu);
			}
			total = lineMenus.size();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// total is only set after a full parse, so it is zero here only if no menu entries were
		// added.
		if(total == 0){
			return null;
		}
		LineMenuView menuView = new LineMenuView(mContext, lineMenus);
		return menuView.getView();
	}

	/**
	 * 创建滚动模块
	 * @param element
	 * @param mContext
	 * @param mContainer
	 * @return
	 */
	private static View createScroll(final Element element, Context mContext, LinearLayout mContainer) {
		ScrollNotice scrollNotice = new ScrollNotice();
		String config = element.getConfig();
		try {
			JSONObject object = new  JSONObject(config);
			// All four keys are required. Any one of them missing returns null.
			scrollNotice.setTotal_count(object.getInt("total_count"));
			scrollNotice.setShow_count(object.getInt("show_count"));
			scrollNotice.setChannel_id(object.getInt("channel_id"));
			scrollNotice.setPic(object.getString("pic"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Hidden right after creation, then its request is started before the view is returned.
		ScrolNoticeView scroll = new ScrolNoticeView(mContext, scrollNotice, mContainer);
		View view = scroll.getView();
		view.setVisibility(View.GONE);
		scroll.request();
		return view;
	}

	/**
	 * 创建Icon
	 * @param element
	 * @param mContext
	 * @return
	 */
	private static View createIcon(final Element element, Context mContext) {
		String config = element.getConfig();
		Icon icon = new Icon();
		icon.setTitle(element.getTitle());
		try {
			JSONObject object = new JSONObject(config);
			icon.setShowTitle(object.getInt("show_title"));
			icon.setLineCount(object.getInt("line_count"));
			icon.setColumnCount(object.getInt("column_count"));
			// icon_ids is read as a string and parsed as a JSON array of its own.
			JSONArray array = new JSONArray(object.getString("icon_ids"));
			List<IconItem> iconItems  = new ArrayList<IconItem>();
			for(int i = 0; i< array.length(); i++) {
				JSONObject data = array.getJSONObject(i);
				// Entries whose isShow is not 1 are skipped. If every entry is skipped, no icon
				// view is made.
				if(data.getInt("isShow") == 1) {
					IconItem item = new IconItem();
					item.setTitle(data.getString("title"));
					item.setLink(data.getString("link"));
					item.setIcon(data.getString("icon"));
					item.setPosition(data.getInt("position"));
					iconItems.add(item);
				}
			}
			if(iconItems.size() == 0) {
				return null;
			}
			// The order comes from IconItem's own comparison, not from the order in the config.
			Collections.sort(iconItems);
			icon.setItems(iconItems);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		IconMenuView iconView = new IconMenuView(mContext, icon);
		return iconView.getView();
	}

	private static View createBanner(final Element element, Activity mContext, LinearLayout mContainer) {
		// Banners come from data already attached to the element. Nothing is fetched here, so a
		// null or empty list ends the build.
		List data = element.getData();
		double w, h;
		int h2;
		boolean showTitle;
		if(data == null || data.size() ==  0){
			return null;
		}
		String config = element.getConfig();
		try {
			JSONObject obj = new JSONObject(config);
			w = obj.getDouble("pic_width");
			h = obj.getDouble("pic_height");
			showTitle = obj.getInt("show_title") == 1;
			String ids = obj.getString("banner_ids");
			// A blank banner_ids string returns null. Otherwise the ids are only checked here, not
			// used.
			if("".equals(ids.trim())) {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		//h2 = h / w * width
		int width = DensityUtil.getScreenWidth(mContext);
		int widthDp = DensityUtil.px2dip(mContext, width * 1f);
		h2 = DensityUtil.dip2px(mContext, (float) (widthDp * h / w));
		BannerView bannerView = new BannerView(mContext, showTitle,  h2, data, mContainer);
		return bannerView.getView();
	}
}
