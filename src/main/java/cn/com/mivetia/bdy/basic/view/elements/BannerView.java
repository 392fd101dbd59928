/*
 * Wraps a BannerUtil carousel. It builds the carousel at a given height with fixed margins, feeds
 * it a Banner list, and can later replace that list with banners fetched from the elements
 * service. One constructor takes ready-made banners and a container. The other takes a
 * comma-separated id string and builds one blank banner per id as placeholders. getView must run
 * before request or resetData, because both use the easyBanner field that only getView assigns.
 */
package cn.com.mivetia.bdy.basic.view.elements;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.element.Banner;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.page.ElementsService;
import cn.com.mivetia.bdy.basic.view.BannerUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BannerView {
	private Activity mContext;
	BannerUtil easyBanner;
	private boolean showtitle;
	private List<Banner> list;
	private String ids;
	private int height;
	private LinearLayout mContainer;
	public BannerView(Activity context, boolean showtitle, int height,
					  List<Banner> list, LinearLayout container) {
		mContext = context;
		this.showtitle = showtitle;
		this.list = list;
		this.height = height;
		this.mContainer = container;
	}
	/**
	 * This constructor leaves mContainer null, so the focus step in request is skipped for banners
	 * built from ids.
	 */
	public BannerView(Activity context, boolean showtitle, int height, String ids) {
		mContext = context;
		this.showtitle = showtitle;
		this.ids = ids;
		this.height = height;
		this.list = getImageUrlData();
	}

	/**
	 * 填充数据
	 */
	private List<Banner> getImageUrlData() {
		// The list length comes only from the id count: "3,7,9" splits into three parts and gives
		// three empty placeholder banners.
		int len = ids.split(",").length;
		List<Banner> list = new ArrayList<Banner>();
		for (int i = 0; i < len; i++) {
			Banner banner = new Banner();
			banner.setTitle("");
			banner.setPic("");
			banner.setLink("");
			list.add(banner);
		}
		return list;
	}
	
	public BannerUtil getView() {
		easyBanner = new BannerUtil(mContext);
		easyBanner.setTitleShow(showtitle);
		// height is used as given, in pixels. The margins are dp values converted to pixels: 15
		// below, 5 above and 12 on each side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		lp.bottomMargin = DensityUtil.dip2px(mContext, 15);
		lp.topMargin = DensityUtil.dip2px(mContext, 5);
		lp.leftMargin = lp.rightMargin = DensityUtil.dip2px(mContext, 12);
		easyBanner.setLayoutParams(lp);
		// The banner list must be set before start, so the carousel has pages to cycle through.
		easyBanner.initBanner(list);
		easyBanner.start();
		return easyBanner;
	}
	public void request() {
		RetrofitFactory
				.getInstance(mContext)
				.getRetrofit(false, false)
				.create(ElementsService.class)
				.banners(ids)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RetrofitObserver<Result<List<Banner>>>(mContext) {
					@Override
					public void onSuccess(Result<List<Banner>> result) {
						// Only code 200 replaces the data. Any other code leaves the current list,
						// for example the placeholders, in place.
						if (result.getCode() == 200) {
							List<Banner> list = result.getData();
							resetData(list);
							easyBanner.start();
							if(mContainer != null){
								mContainer.setFocusable(true);
								mContainer.setFocusableInTouchMode(true);
								mContainer.requestFocus();
							}
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Keeps the field in step with what the carousel shows. easyBanner must already exist, which
	 * needs a prior getView.
	 */
	public void resetData(List<Banner> list) {
		this.list = list;
		easyBanner.resetData(list);
	}
}
