/*
 * Shows a list of articles in a RecyclerView where each row hosts an Aliyun list player, followed
 * by one footer row with loading or end-of-list text. Players are created the first time a row is
 * bound and cached in a map keyed by adapter position. The row at playingPosition starts its
 * player when bound, and other inline rows pause theirs. Tapping a cover sets playingPosition and
 * rebinds everything, which either plays inline or, for iframe URLs, opens the article screen.
 * Approve, read and item-refresh requests run on an io thread and finish on the main thread, where
 * they change the shared Article objects and notify the adapter.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.aliplayerlibrary.view.control.ListControlView;
import cn.com.mivetia.bdy.aliplayerlibrary.widget.AliyunPlayerListView;
import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.IntentUtil;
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

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.salient.artplayer.VideoView;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: appendData and refreshData grow it in place, and getData
     * returns this same list. The footer sits at index mList.size().
     */
    private List<Article> mList;
    private Context mConetext;
    /**
     * A value of -1 means no row is playing. Binds compare it with each position, refreshData
     * shifts it, and releaseAll resets it.
     */
    private int playingPosition = -1;

    /**
     * Players keyed by adapter position, so a row keeps its player and playback state when it is
     * bound again. refreshData shifts the keys by the items it inserts in front.
     */
    private Map<Integer,AliyunPlayerListView> playerlist;

    /**
     * Read only when the footer is bound. appendData sets it, and the delayed footer task sets it
     * back to true.
     */
    private boolean hasMore = true;

    /**
     * Keeps one decimal place for the 万 counts, e.g. 12345 / 10000 = 1.2345 formats as "1.2".
     */
    DecimalFormat df = new DecimalFormat("#.0");

    /**
     * new Handler() binds to the constructing thread's Looper, so the adapter must be built on a
     * thread that has one, normally the main thread.
     */
    private Handler mHandler;
    private MoreClickListener moreClickListener;


    public VideoListAdapter(List<Article> list,Context context){
        mList = list;
        mConetext = context;
        mHandler = new Handler();
        playerlist = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {

        if(position == mList.size()){
            return R.layout.bottom_more_item;
        }
        return R.layout.video_list_item;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one row.
        return mList.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with no parent, so the layout's root layout params are not applied from a
        // parent here.
        View view = View.inflate(mConetext,viewType,null);

        if(viewType == R.layout.bottom_more_item){
            return new ViewHolderBottom(view);
        }else{
            return new ViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof ViewHolder){
            // Pauses the player cached under this holder's position and detaches it, but leaves it
            // in the map. Binding the same position later reattaches that player with its playback
            // state.
            stopPlayer(playerlist.get(holder.getLayoutPosition()));
            ((ViewHolder) holder).playerContainer.removeAllViews();
        }
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The footer row only shows tips text and never reaches the article code below.
        if(holder instanceof ViewHolderBottom){
            if(hasMore){
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("加载中...");

            }else{
                ((ViewHolderBottom) holder).tips.setVisibility(View.VISIBLE);
                ((ViewHolderBottom) holder).tips.setText("没有更多了");
                // One second after "no more" is shown, the tips are hidden and hasMore goes back
                // to true, so the next footer bind shows the loading text again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewHolderBottom) holder).tips.setVisibility(View.GONE);
                        hasMore =true;
                        ((ViewHolderBottom) holder).tips.setText("加载中...");
                    }
                },1000);
            }
            return;
        }
        final AliyunPlayerListView view;
        if(holder instanceof ViewHolder){
            final Article article = mList.get(position);
            // Sizes the cover to the screen width with a 16:9 height, e.g. 1080 px wide at density
            // 3 gives 360 dip, times 9/16 is 202.5 dip, about 607 px.
            DisplayMetrics dm = mConetext.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams p = ((ViewHolder) holder).aboveView.getLayoutParams();
            p.width = dm.widthPixels;
            p.height = DensityUtil.dip2px(mConetext,DensityUtil.px2dip(mConetext,p.width * 1f)*9f/16);
            ((ViewHolder) holder).aboveView.setLayoutParams(p);

            ((ViewHolder) holder).playerContainer.removeAllViews();
            // The holder may have been showing another position's player, so the container was
            // cleared above before the cached one is attached.
            if(playerlist.containsKey(position) && playerlist.get(position)!=null){
                view = playerlist.get(position);
                ((ViewHolder) holder).playerContainer.addView(view);

            }else {
                // A new player is stored under this position before it is configured, so later
                // binds of the position reuse it.
                view = new AliyunPlayerListView(mConetext);
                ((ViewHolder) holder).playerContainer.addView(view);
                playerlist.put(position,view);
                view.resize();
                view.setVideoScalingMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                view.setPlayingCache(false, Environment.getExternalStorageDirectory().getAbsolutePath() + "/list_save_cache", 60 * 60, 300);
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(article.getUrl());

                view.setLocalSource(urlSource);
                // With autoplay off, a player starts only through initPlayer, when its row is the
                // playing one.
                view.setAutoPlay(false);
                final AliyunPlayerListView player = view;

                // The listener field is read when the button is clicked, so setScreenModeListener
                // may be called after binding. The index comes from indexOf, so it stays correct
                // after refreshData shifts rows.
                view.setOutScreenModeClickListener(new ListControlView.OnScreenModeClickListener() {
                    @Override
                    public void onClick() {
                        listener.onChange(article.getUrl(),player.getPlayPosition(),mList.indexOf(article));
                    }
                });
            }


            ((ViewHolder) holder).title.setText(article.getTitle());//标题
            long approveNum = article.getApproveNum();
            String approveNumStr = approveNum + "";
            // Counts above 10000 are shown in 万 (units of 10000). Counts of 10000 or less are
            // shown as plain integers.
            if (approveNum > 10000) {
                // e.g. 25000 gives 2.5, shown as "2.5万".
                double count = approveNum * 1.0 / 10000;
                String value = df.format(count);
                approveNumStr = value + "万";
            }
            ((ViewHolder) holder).approveNum.setText(approveNumStr);

            long commentNum = article.getCommentNum();
            String commentNumStr = commentNum + "";
            // Comment counts use the same 万 rule as approvals.
            if (commentNum > 10000) {
                double count = commentNum * 1.0 / 10000;
                String value = df.format(count);
                commentNumStr = value + "万";
            }
            ((ViewHolder) holder).commentNum.setText(commentNumStr);
            ((ViewHolder) holder).publisher.setText(article.getAuthor());


            long readedNum = article.getReadedNum();
            String readedNumStr = readedNum + "";
            // Read counts use the same 万 rule, e.g. 10001 gives 1.0001, shown as "1.0万".
            if (readedNum > 10000) {
                double count = readedNum * 1.0 / 10000;
                String value = df.format(count);
                readedNumStr = value + "万";
            }
            ((ViewHolder) holder).viewNum.setText(readedNumStr);



            // A missing duration shows "00:00" instead of being formatted.
            if (article.getTimeLong() != null) {
                String timeLong = TimeParseUtil.msToMMSS(article.getTimeLong());
                ((ViewHolder) holder).timeLong.setText(timeLong);//时长
            } else {
                ((ViewHolder) holder).timeLong.setText("00:00");//时长
            }

            // Rows whose URL is iframe markup are not played inline. A tap opens the article and
            // marks this row as playing, so the rebind pauses every other inline row. This branch
            // neither starts nor stops the row's own player.
            if(article.getUrl().startsWith("<iframe")){
                ((ViewHolder) holder).aboveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playingPosition=position;
                        IntentUtil.openArticle(article, mConetext);
                        notifyDataSetChanged();
                        EventUtil.sendEventClick(mConetext, ItemType.ARTICLE, BizId.DETAIL, article.getId()+"", null, null);
                    }
                });
            }else {
                // The playing row starts its player and hides the cover. Every other row pauses
                // and shows the cover, so at most one inline player runs after a full rebind.
                if (position == playingPosition) {
                    initPlayer(view);
                    ((ViewHolder) holder).aboveView.setVisibility(View.INVISIBLE);
                } else {
                    stopPlayer(view);
                    ((ViewHolder) holder).aboveView.setVisibility(View.VISIBLE);
                }

                ((ViewHolder) holder).aboveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The read count is only raised locally here. The full rebind pauses the
                        // previous row and starts this one.
                        playingPosition = position;
                        article.setReadedNum(article.getReadedNum() + 1);
                        notifyDataSetChanged();
                    }
                });
            }

            // Drawable and count color follow the article's current approved flag. sendApprove
            // repeats the same choice when it updates the holder directly.
            if (article.isApproved()) {
                ((ViewHolder) holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
                ((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#FF5151"));
            } else {
                ((ViewHolder) holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
                ((ViewHolder) holder).approveNum.setTextColor(Color.parseColor("#999999"));
            }

            ((ViewHolder) holder).moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time. setMoreClickListener must have
                    // been called before any tap.
                    moreClickListener.onClick(position);

                }
            });


            ((ViewHolder) holder).commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the article, reports the read to the server and bumps the local count
                    // without waiting for the reply.
                    IntentUtil.openArticle(article,mConetext);
                    sendRead(article.getId(), article.getDivcol());
                    article.setReadedNum(article.getReadedNum() + 1);
                    notifyDataSetChanged();
                }
            });


            ((ViewHolder) holder).approveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1 asks the server to cancel an existing approval, 0 asks it to approve.
                    Integer cancel = article.isApproved() ? 1 : 0;
                    sendApprove(article.getId(), article.getDivcol(), cancel, article, holder, false);
                }
            });

        }



    }


    public int getPlayingPosition(){
        return playingPosition;
    }

    /**
     * Does nothing for null, which is what a map lookup gives for a position with no player.
     * Clearing autoplay and keep-screen-on stops the paused player from resuming or holding the
     * screen.
     */
    public void stopPlayer(AliyunPlayerListView player){
        if(player!=null) {
            player.setAutoPlay(false);
            player.setKeepScreenOn(false);
            player.pause();
        }
    }
    /**
     * Does nothing for null. Otherwise it is the reverse of stopPlayer: it turns on autoplay and
     * keep-screen-on, then starts playback.
     */
    private void initPlayer(AliyunPlayerListView player){
        if(player != null){
            player.setAutoPlay(true);
            player.setKeepScreenOn(true);
            player.start();
        }
    }
    /**
     * Destroys every cached player and clears the playing row. The map is emptied, so rows bound
     * again get new players.
     */
    public void releaseAll(){
        playingPosition = -1;
        // Each cached player is destroyed before the map is cleared, and notifyDataSetChanged then
        // rebinds rows with new players.
        for(Integer key:playerlist.keySet()){
            if(playerlist.get(key)!=null){
                playerlist.get(key).onDestroy();
            }
        }
        playerlist.clear();

        notifyDataSetChanged();


    }
    /**
     * Only pauses. playingPosition and autoplay flags are left as they are, so the next bind of
     * the playing row starts it again.
     */
    public void stopAll(){

        for(Integer key:playerlist.keySet()){
            if(playerlist.get(key)!=null){
                playerlist.get(key).pause();

            }
        }
    }
    public void stopCurrent(){
        // When nothing is playing, the lookup of key -1 finds no player, so this does nothing.
        if( playerlist.get(playingPosition)!=null){
            playerlist.get(playingPosition).pause();
        }

    }
    /**
     * The row at position must have been bound since the last releaseAll, so that a player exists
     * under that key.
     */
    public void playPosition(int position,int seekPosition){
        playerlist.get(position).seekTo(seekPosition);
    }

    public void setScreenModeListener(ScreenModeListener listener){
        this.listener = listener;
    }
    private ScreenModeListener listener;
    /**
     * Receives the article URL, the player's current play position and the article's index in the
     * list.
     */
    public interface ScreenModeListener{
        public void onChange(String videoUrl,int currentPosition,int selectPosition);
    }

    static class ViewHolderBottom extends RecyclerView.ViewHolder{

        TextView tips;
        ViewHolderBottom(View view){

            super(view);
            tips = view.findViewById(R.id.foot_tips);
        }
    }

    /**
     * playerContainer holds the row's player, and aboveView is the cover laid over it that hides
     * while the row plays.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout playerContainer;
        RelativeLayout aboveView;
        TextView title;
        ImageView playBtn;
        TextView timeLong;
        TextView viewNum;
        TextView publisher;
        TextView approveNum;
        TextView commentNum;
        ImageView moreBtn;
        ImageView approveBtn;
        ImageView commentBtn;

        VideoView videoView;

        public ViewHolder(View view) {
            super(view);
            playerContainer = view.findViewById(R.id.player_container);
            aboveView = view.findViewById(R.id.above_views);
            title = view.findViewById(R.id.title);
            playBtn = view.findViewById(R.id.play_btn);
            timeLong = view.findViewById(R.id.time_long);
            viewNum = view.findViewById(R.id.view_num);
            publisher = view.findViewById(R.id.publisher);
            approveNum = view.findViewById(R.id.approve_num);
            commentNum = view.findViewById(R.id.comment_num);
            moreBtn = view.findViewById(R.id.more_btn);
            approveBtn = view.findViewById(R.id.approve_icon);
            commentBtn = view.findViewById(R.id.comment_btn);

            videoView = view.findViewById(R.id.video_player);

        }
    }

    /**
     * Appends in place, so the caller's list grows too.
     */
    public void appendData(List<Article> list) {
        mList.addAll(list);

        // More pages are expected only if this batch was non-empty and the list holds at least 5
        // items. Otherwise the batch's rows are inserted before the footer, and the footer, at
        // index mList.size(), is rebound to show "no more".
        hasMore = list.size() > 0 && mList.size() >= 5;

        // e.g. the list had 3 items and a batch of 1 arrives: the size is 4, under 5, so one row
        // is inserted at index 3 and the footer at 4 is rebound.
        if (hasMore) {
            notifyDataSetChanged();
        } else {
            if (list.size() > 0) notifyItemRangeInserted(mList.size() - list.size(), list.size());
            notifyItemChanged(mList.size());
        }
    }

    /**
     * New items go to the front, so every existing position shifts by list.size(), and so do the
     * players' keys and the playing row.
     */
    public void refreshData(List<Article> list) {
        // Prepends in place, so the caller's list changes too.
        mList.addAll(0,list);
        // Keys are rebuilt in a new map rather than edited while iterating, e.g. with 2 new items
        // the player at key 0 moves to key 2.
        Map<Integer,AliyunPlayerListView> shifted = new HashMap<>();
        for(Integer key:playerlist.keySet()){
            shifted.put(key + list.size(), playerlist.get(key));
        }
        playerlist = shifted;
        // Only a real playing row moves; -1 stays -1.
        if (playingPosition >= 0) {
            playingPosition += list.size();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so any change a caller makes must be followed by a notify call.
     */
    public List<Article> getData() {
        return mList;
    }

    public void setMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public interface MoreClickListener {
        void onClick(int position);
    }

    /**
     * Changes the local approve state only after the server confirms. article and holder are the
     * ones captured at bind time; the holder's views are set only while it still shows article.
     */
    private void sendApprove(final Long id, final String divcol, final Integer cancel, final Article article, final RecyclerView.ViewHolder holder, final boolean resent) {
        // Reports the approve or cancel request. article is changed only in onSuccess, so a failed
        // call leaves the shown state as it was.
        RetrofitFactory.getInstance(mConetext)
                .getRetrofit(false,false)
                .create(ActiveInfoService.class)
                .approve(id, divcol, cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result>(mConetext) {
                    @Override
                    public void onSuccess(Result result) {
                        // Not authorized yet: try again once after a short delay, by which time
                        // RetrofitObserver's token refresh may have ended
                        if (result.getCode() == 401 && !resent) {
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendApprove(id, divcol, cancel, article, holder, true);
                                }
                            }, 2000);
                            return;
                        }
                        if (result.getCode() == 200) {
                            // Flips the flag and moves the count by one in the same direction. The
                            // holder is updated directly instead of rebinding the row; once it shows
                            // another row (after a refresh or a recycle) the rows are bound again.
                            boolean current = article.isApproved();
                            article.setApproved(!current);
                            article.setApproveNum(article.getApproveNum() + (current ? -1 : 1));
                            // A holder whose adapter position no longer matches the article's
                            // index is showing another row or is detached. A full rebind then
                            // shows the new state instead of writing into the wrong views.
                            if (holder.getAdapterPosition() != mList.indexOf(article)) {
                                notifyDataSetChanged();
                                return;
                            }
                            // !current means the article has just become approved.
                            if (!current) {
                                ((ViewHolder)holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
                                ((ViewHolder)holder).approveNum.setTextColor(Color.parseColor("#FF5151"));
                            } else {
                                ((ViewHolder)holder).approveBtn.setImageDrawable(mConetext.getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
                                ((ViewHolder)holder).approveNum.setTextColor(Color.parseColor("#999999"));
                            }
                            long approveNum = article.getApproveNum();
                            String approveNumStr = approveNum + "";
                            // Same 万 rule as in onBindViewHolder, applied to the updated count.
                            if (approveNum > 10000) {
                                double count = approveNum * 1.0 / 10000;
                                String value = df.format(count);
                                approveNumStr = value + "万";
                            }
                            ((ViewHolder) holder).approveNum.setText(approveNumStr);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Returns null for the footer index or any index past the articles.
     */
    public Article getItem(int position) {
        return mList.size() > position ? mList.get(position) : null;
    }

    /**
     * Fetches fresh counts for one article. position picks the article both when sending and when
     * the reply arrives, so it must still point at that article then.
     */
    public void updateItem(final int position) {
        RetrofitFactory.getInstance(mConetext)
                .getRetrofit(false, false)
                .create(ArticleService.class)
                .active(mList.get(position).getId(), mList.get(position).getDivcol())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Article>>(mConetext) {
                    @Override
                    public void onSuccess(Result<Article> result) {
                        // A non-200 reply leaves the article untouched.
                        if (result.getCode() != 200) return;
                        Article res = result.getData();
                        mList.get(position).setApproveNum(res.getApproveNum());
                        mList.get(position).setApproved(res.isApproved());
                        mList.get(position).setReadedNum(res.getReadedNum());
                        mList.get(position).setCollected(res.isCollected());
                        mList.get(position).setCollectNum(res.getCollectNum());
                        mList.get(position).setCommentNum(res.getCommentNum());
                        // The non-null payload lets RecyclerView rebind the same holder in place.
                        // The payload overload is not overridden, so the full onBindViewHolder
                        // runs.
                        notifyItemChanged(position, 0);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Only reports a read, and the reply is ignored. The local count is raised by the caller.
     */
    private void sendRead(Long id, String divcol) {
        RetrofitFactory.getInstance(mConetext)
                .getRetrofit(false,false)
                .create(ActiveInfoService.class)
                .read(id, divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result>(mConetext) {
                    @Override
                    public void onSuccess(Result result) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
