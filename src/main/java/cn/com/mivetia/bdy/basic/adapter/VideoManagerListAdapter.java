/*
 * Feeds a RecyclerView with a list of video articles plus one trailing footer row whose text
 * depends on whether more pages may load. Each article row sizes its cover and player to the
 * screen width at 16:9 and fills in counts, plus read count, date and duration when enabled. A row
 * then either opens the article on tap (iframe urls) or sets up an artplayer VideoView on the
 * shared MediaPlayerManager. Starting, stopping, fullscreen and the more button go to a
 * MoreClickListener, which must be set before any of these is triggered; playingPosition is the
 * row treated as playing or paused. Approve, read and item-refresh requests go through Retrofit on
 * the io scheduler, and their results are applied on the main thread.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
import cn.com.mivetia.bdy.basic.common.tools.DateTimeUtil;
import cn.com.mivetia.bdy.basic.common.tools.TextUtil;
import cn.com.mivetia.bdy.basic.common.tools.TimeParseUtil;
import cn.com.mivetia.bdy.basic.common.umeng.BizId;
import cn.com.mivetia.bdy.basic.common.umeng.EventUtil;
import cn.com.mivetia.bdy.basic.common.umeng.ItemType;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ActiveInfoService;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ali.AliPlayer;
import org.salient.artplayer.ijk.IjkPlayer;
import org.salient.artplayer.ui.ControlPanelList;

public class VideoManagerListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mConetext;
	private List<Article> mList;
	/**
	 * A value of -1 means no row. While it is 0 or more, binding never swaps the shared player
	 * type, and it is the index passed to stopPlayer on the next tap.
	 */
	private int playingPosition=-1;//当前播放或暂停索引
	private MoreClickListener moreClickListener;
	/**
	 * Chooses the footer text. It starts true, is recomputed by appendData, and is set back to
	 * true one second after the footer shows the no-more text.
	 */
	private boolean hasMore=true;
	/**
	 * A Handler built with no arguments posts to the looper of the thread that constructs the
	 * adapter.
	 */
	private Handler mHandler;
	/**
	 * One decimal place; used only for approve counts above 10000, e.g. 12345 becomes "1.2".
	 */
	DecimalFormat df = new DecimalFormat("#.0");
	private boolean showDesc;//是否显示阅读量，发布时间
	private boolean showTime;//是否显示视频时长

	/**
	 * The list is kept by reference, so appendData and refreshData change the caller's list too.
	 */
	public VideoManagerListAdapter(List<Article> list, Context context, boolean showDesc, boolean showTime){
		this.mList = list;
		this.mConetext = context;
		this.mHandler=new Handler();
		this.showDesc=showDesc;
		this.showTime=showTime;
	}

	@Override
	public int getItemViewType(int position) {
		// The position just past the last article is the footer. The layout resource id doubles as
		// the view type, so onCreateViewHolder can inflate it directly.
		if(position == mList.size()){
			return R.layout.bottom_more_item;
		}
		return  R.layout.video_list_item;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the footer; an empty list still shows the footer alone.
		return mList.size() + 1;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// With a null parent, the root's layout_ attributes are dropped and RecyclerView gives the
		// row default layout params.
		View view = View.inflate(mConetext,viewType,null);
		if(viewType == R.layout.bottom_more_item){
			return new ViewHolderBottom(view);
		}
		return new ViewHolder(view);
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if(holder instanceof ViewHolderBottom){
			if(hasMore) {
				((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
				((ViewHolderBottom) holder).tips.setText("加载中...");
			}else{
				((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
				((ViewHolderBottom) holder).tips.setText("没有更多了");
				// After one second, hides the footer and restores the loading state, so the next
				// time it is bound it reads "加载中..." again.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((ViewHolderBottom)holder).tips.setVisibility(View.GONE);
						hasMore=true;
						((ViewHolderBottom)holder).tips.setText("加载中...");
					}
				},1000);
			}
		}else if(holder instanceof ViewHolder ){
			// Always in range here, since the footer position is handled above.
			final Article article = mList.get(position);
			DisplayMetrics dm = mConetext.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams params = ((ViewHolder) holder).aboveView.getLayoutParams();
			params.width = dm.widthPixels;
			// The height is 9/16 of the width, taken through a px→dp→px round trip. For example,
			// 1080 px at density 3 is 360 dp, which gives 202.5 dp and about 607 px, depending on
			// DensityUtil's rounding.
			params.height = DensityUtil.dip2px(mConetext,(DensityUtil.px2dip(mConetext,params.width*1f)*9f/16f));
			ViewGroup.LayoutParams params2 = ((ViewHolder) holder).videoView.getLayoutParams();
			params2.width = dm.widthPixels;
			params2.height = DensityUtil.dip2px(mConetext,(DensityUtil.px2dip(mConetext,params2.width*1f)*9f/16f));
			((ViewHolder) holder).aboveView.setVisibility(View.VISIBLE);
			((ViewHolder) holder).title.setText(article.getTitle());
			((ViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.openArticle(article,mConetext);
					EventUtil.sendEventClick(mConetext, ItemType.ARTICLE, BizId.DETAIL, article.getId()+"",null,null);
				}
			});
			((ViewHolder) holder).approveNum.setText(TextUtil.numFormat(article.getApproveNum()));
			((ViewHolder) holder).commentNum.setText(TextUtil.numFormat(article.getCommentNum()));
			// Sources longer than 8 characters are cut to their first 8, and the article itself is
			// changed, so later binds see the short form.
			if(article.getSource()!=null&&!"".equals(article.getSource())){
				if(article.getSource().length()>8){
					article.setSource(article.getSource().substring(0,8));
				}
				((ViewHolder) holder).publisher.setText(article.getSource());
			}
			// With showTime off, the duration view is hidden; a null duration shows "00:00".
			if(showTime) {
				if (article.getTimeLong() != null) {
					((ViewHolder) holder).timeLong.setText(TimeParseUtil.msToMMSS(article.getTimeLong()));
				} else {
					((ViewHolder) holder).timeLong.setText("00:00");
				}
			}else{
				((ViewHolder) holder).timeLong.setVisibility(View.INVISIBLE);
			}
			if(showDesc) {
				((ViewHolder) holder).viewNum.setText(TextUtil.numFormat(article.getReadedNum()));
				((ViewHolder) holder).timeView.setText("·"+new DateTimeUtil(article.getPubtime()).showDate());
			}else{
				((ViewHolder) holder).viewNum.setVisibility(View.INVISIBLE);
				((ViewHolder) holder).timeView.setVisibility(View.INVISIBLE);
			}
			// Iframe urls are not played inline. A tap records the row, opens the article and
			// rebinds every row.
			if(article.getUrl().startsWith("<iframe")){
				((ViewHolder) holder).aboveView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						playingPosition = position;
						IntentUtil.openArticle(article,mConetext);
						notifyDataSetChanged();
						EventUtil.sendEventClick(mConetext, ItemType.ARTICLE, BizId.DETAIL, article.getId()+"",null,null);
					}
				});
			}else {
				// A fresh control panel is built on every bind and replaces the previous one on
				// the VideoView.
				ControlPanelList controlPanelList = new ControlPanelList(mConetext);
				// urlType 1 needs the Ali player and anything else the Ijk player. The shared
				// MediaPlayerManager player is swapped only when its type does not match and no
				// row plays or pauses on it (startPlayer swaps it when a row starts), releasing
				// the old one first so two native players are never held at once.
				if (article.getUrlType() != null && article.getUrlType() == 1) {
					if (playingPosition < 0 && MediaPlayerManager.instance().getMediaPlayer() instanceof IjkPlayer) {
						//用之前已有mediaPlayer来释放播放器
						MediaPlayerManager.instance().releaseMediaPlayer();
						MediaPlayerManager.instance().setMediaPlayer(new AliPlayer(mConetext));
					}
					controlPanelList.hideLine();
				} else if (playingPosition < 0 && MediaPlayerManager.instance().getMediaPlayer() instanceof AliPlayer) {
					//用之前已有mediaPlayer来释放播放器
					MediaPlayerManager.instance().releaseMediaPlayer();
					MediaPlayerManager.instance().setMediaPlayer(new IjkPlayer());
				}
				((ViewHolder) holder).videoView.setUp(article.getUrl(), VideoView.WindowType.LIST);
				controlPanelList.setCover(article.getCovers());
				controlPanelList.setScreenInterface(new ControlPanelList.ScreenInterface() {
					@Override
					public void fullscreen() {
						// Passes the adapter position captured when the row was bound.
						moreClickListener.screenMode(position);
					}
				});
				((ViewHolder) holder).videoView.setControlPanel(controlPanelList);
				((ViewHolder) holder).aboveView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stops whichever row was last recorded (possibly -1), then starts this
						// one. The read count rises locally, with no read request sent.
						moreClickListener.stopPlayer(playingPosition);
						moreClickListener.startPlayer(position);
						article.setReadedNum(article.getReadedNum() + 1);
					}
				});
			}
			// The icon and count color follow the article's approved flag: red for approved, grey
			// otherwise.
			if(article.isApproved()){
				((ViewHolder) holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.dianzan_selr));
				((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#FF5151"));
			}else{
				((ViewHolder) holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.dianzan_nor));
				((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#999999"));
			}
			((ViewHolder)holder).moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreClickListener.onClick(position);
				}
			});
			((ViewHolder)holder).commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.openArticle(article, mConetext);
					// Reports a read to the server, bumps the local count and rebinds all rows so
					// the new count shows.
					sendRead(article.getId(),article.getDivcol());
					article.setReadedNum(article.getReadedNum()+1);
					notifyDataSetChanged();
				}
			});
			((ViewHolder)holder).approveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An already approved article sends cancel=1 to undo the approval. The first
					// attempt is sent with resent false so a 401 can retry once.
					int cancel= article.isApproved()?1:0;
					sendApprove(article.getId(),article.getDivcol(),cancel,article,holder,false);
				}
			});
		}
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setPlayingPosition(int playingPosition) {
		this.playingPosition = playingPosition;
	}

	/**
	 * Delegates straight to the listener and leaves playingPosition unchanged.
	 */
	public void playPosition(int pos){
		moreClickListener.startPlayer(pos);
	}

	/**
	 * Stops the recorded row and resets to -1, which lets later binds swap the shared player type
	 * again.
	 */
	public void stopCurrent(){
		moreClickListener.stopPlayer(playingPosition);
		playingPosition=-1;
	}
	
	/**
	 * Holder for the footer row; only its tips text is used.
	 */
	static class ViewHolderBottom extends RecyclerView.ViewHolder{
		TextView tips;
		ViewHolderBottom(View view) {
			super(view);
			tips = view.findViewById(R.id.foot_tips);
		}
	}
	
	/**
	 * Callbacks for the host of this adapter. Each receives an adapter position, or -1 in
	 * stopPlayer when no row is recorded.
	 */
	public interface MoreClickListener{
		void onClick(int position);
		void screenMode(int position);
		void stopPlayer(int position);
		void startPlayer(int position);
	}

	/**
	 * Appends a page and recomputes hasMore: it is true only when the page was non-empty and the
	 * list holds at least 5 items, so an empty or short page switches the footer to "没有更多了".
	 */
	public void appendData(List<Article> list){
		mList.addAll(list);
		hasMore = list.size() > 0 && mList.size()>=5;
		if(hasMore){
			// The new rows go in before the footer.
			notifyItemRangeInserted(mList.size()-list.size(),list.size());
		}else{
			// For example, with 3 articles and a page of 1, the total of 4 is below 5. One row is
			// inserted at 3, and the footer at 4 is rebound to show the no-more text.
			if(list.size()>0) notifyItemRangeInserted(mList.size()-list.size(),list.size());
			notifyItemChanged(mList.size());
		}
	}

	public void refreshData(List<Article> list){
		// Prepends at index 0. Every existing row shifts by list.size(), so the whole set is
		// rebound.
		mList.addAll(0,list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Article> getData(){
		return mList;
	}

	public void setMoreClickListener(MoreClickListener moreClickListener) {
		this.moreClickListener = moreClickListener;
	}
	/**
	 * Looks up every row view once, at creation.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public RelativeLayout playerContainer;
		public RelativeLayout aboveView;
		public TextView title;
		public ImageView playBtn;
		public TextView timeLong;
		public TextView viewNum;
		public TextView publisher;
		public TextView approveNum;
		public TextView commentNum;
		public ImageView  moreBtn;
		public ImageView approveBtn;
		public ImageView commentBtn;
		public VideoView videoView;
		public TextView timeView;
		
		public ViewHolder(View view) {
			super(view);
			playerContainer=view.findViewById(R.id.player_container);
			aboveView=view.findViewById(R.id.above_views);
			title=view.findViewById(R.id.title);
			playBtn=view.findViewById(R.id.play_btn);
			timeLong=view.findViewById(R.id.time_long);
			viewNum=view.findViewById(R.id.view_num);
			publisher=view.findViewById(R.id.publisher);
			approveNum=view.findViewById(R.id.approve_num);
			commentNum=view.findViewById(R.id.comment_num);
			moreBtn=view.findViewById(R.id.more_btn);
			approveBtn=view.findViewById(R.id.approve_icon);
			commentBtn=view.findViewById(R.id.comment_btn);
			videoView=view.findViewById(R.id.video_player);
			timeView=view.findViewById(R.id.time);
		}
	}
	/**
	 * 根据点赞id和类型进行点赞，cancel为1时取消点赞。article and holder are the ones the click
	 * captured; resent marks the one retry after a 401.
	 */
	private void sendApprove(Long id,String divcol,Integer cancel,Article article,RecyclerView.ViewHolder holder,boolean resent){
		RetrofitFactory.getInstance(mConetext).getRetrofit(false,false).create(ActiveInfoService.class)
				.approve(id,divcol,cancel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RetrofitObserver<Result>(mConetext) {
					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Result result) {
						if(result.getCode()==401 && !resent){
							// A 401 reply retries the same request once after 2 seconds, by which
							// time RetrofitObserver's token refresh may have ended.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									sendApprove(id,divcol,cancel,article,holder,true);
								}
							}, 2000);
							return;
						}
						if(result.getCode()==200){
							// The article is the one the click captured. Its holder's views are set
							// only while the holder still shows it; after a refresh or a recycle the
							// rows are bound again.
							boolean isApprove = article.isApproved();
							// The toggle is based on the state before the request. For example,
							// approved with 5 becomes not approved with 4.
							article.setApproved(!isApprove);
							article.setApproveNum(article.getApproveNum()+(isApprove?-1:1));
							// Compares the holder's current position with where the article now
							// sits. A mismatch leaves the row to the full rebind.
							if(holder.getAdapterPosition()!=mList.indexOf(article)){
								notifyDataSetChanged();
								return;
							}
							if(isApprove){
								((ViewHolder)holder).approveBtn
										.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
								((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#999999"));
							}else{
								((ViewHolder)holder).approveBtn
										.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
								((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#FF5151"));
							}
							long approveNum=article.getApproveNum();
							String approveNumStr=approveNum+"";
							// Counts up to and including 10000 print as plain numbers. For
							// example, 12345 prints "1.2万".
							if(approveNum > 10000){
								approveNumStr= df.format(approveNum*1.0/10000) + "万";
							}
							((ViewHolder) holder).approveNum.setText(approveNumStr);
						}
					}
				});
	}

	public Article getItem(int i) {
		// Returns null for any index at or past the end, including the footer position; a negative
		// index throws from List.get.
		return mList.size()>i?mList.get(i):null;
	}

	/**
	 * Fetches the article's current counts and flags from the server and copies them onto the list
	 * entry at the same position.
	 */
	public void updateItem(final int position){
		RetrofitFactory.getInstance(mConetext).getRetrofit(false,false).create(ArticleService.class)
				.active(mList.get(position).getId(),mList.get(position).getDivcol())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RetrofitObserver<Result<Article>>(mConetext) {
					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Result<Article> result) {
						if(result.getCode()!=200)
							return;
						Article article=result.getData();
						mList.get(position).setApproveNum(article.getApproveNum());
						mList.get(position).setApproved(article.isApproved());
						mList.get(position).setReadedNum(article.getReadedNum());
						mList.get(position).setCollected(article.isCollected());
						mList.get(position).setCollectNum(article.getCollectNum());
						mList.get(position).setCommentNum(article.getCommentNum());
						// Passes a non-null payload. Only the two-argument onBindViewHolder is
						// overridden, so the row is still bound in full.
						notifyItemChanged(position,0);
					}
				});
	}

	/**
	 * Sends the read without waiting on it; the reply is ignored.
	 */
	private void sendRead(Long id, String divcol){
		RetrofitFactory.getInstance(mConetext).getRetrofit(false,false).create(ActiveInfoService.class)
				.read(id,divcol).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RetrofitObserver<Result>(mConetext) {
					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Result result) {

					}
				});
	}
}
