/*
 * Shows a media account's videos as a vertical list that loads 10 at a time and plays one row
 * inline. onActivityCreated reads the arguments, builds the adapter in init and fetches the first
 * page; a scroll listener fetches further pages, sharing current and isLoadingMore with
 * loadVideos. Adapter callbacks start, pause or enlarge a row; full screen receives the url,
 * engine type and play position, and onActivityResult stores the returned position in startTime so
 * the row resumes from there.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.activity.ArtPlayerFullActivity;
import cn.com.mivetia.bdy.basic.adapter.VideoManagerListAdapter;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.item.PageItem;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.media.MediaService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ali.AliPlayer;
import org.salient.artplayer.ijk.IjkPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体号的视频列表
 */
public class MediaVideoFragment extends BaseFragment {

    /**
     * Request code for the full-screen activity; onActivityResult handles only answers that carry
     * it.
     */
    private static final int FULL_SCREEN = 0x120;

    String mediaId;
    boolean isArea = false;
    RecyclerView mRecyclerView;
    VideoManagerListAdapter mAdapter;
    /**
     * Number of the next page to request, starting at 1. It advances only when a page returns at
     * least one item, so an empty page is requested again on the next scroll to the bottom.
     */
    private int current = 1;
    /**
     * True while a request is in flight. It is set before the request and cleared in onFinish,
     * which stops the scroll listener from firing a second request for the same page.
     */
    private boolean isLoadingMore = false;
    private List<Article> mList = new ArrayList<>();
    /**
     * Where the next started row begins, in ms; set when coming back from full screen.
     */
    private long startTime = 0;

    public MediaVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_video, container, false);
        mRecyclerView = view.findViewById(R.id.artlist);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, mediaId stays null and isArea stays false, and loadVideos passes
            // those values on as they are.
            mediaId = arguments.getString("mediaId");
            isArea = arguments.getBoolean("isArea", false);
        }
        // init must run before loadVideos, because onSuccess appends to mAdapter, which init
        // creates.
        init();
        loadVideos();
    }

    void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two TokenUtil values are read only once, here, so a change to them takes effect only
        // when the adapter is built again.
        mAdapter = new VideoManagerListAdapter(mList, getActivity(),
                TokenUtil.getVideoShow(getActivity()), TokenUtil.getVideoTimeShow(getActivity()));
        mAdapter.setMoreClickListener(new VideoManagerListAdapter.MoreClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void screenMode(int position) {
                Article article = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ArtPlayerFullActivity.class);
                intent.putExtra("url", article.getUrl());
                intent.putExtra("urlType", article.getUrlType() == null ? 0 : article.getUrlType());
                // The current play position goes along so that full screen can continue from it;
                // the row position is sent back in the result.
                intent.putExtra("playtime", MediaPlayerManager.instance().getCurrentPositionWhenPlaying());
                intent.putExtra("position", position);
                startActivityForResult(intent, FULL_SCREEN);
            }

            @Override
            public void stopPlayer(int position) {
                // Negative positions are ignored; for any other position, the shared player pauses
                // whichever row it is playing.
                if (position >= 0) {
                    MediaPlayerManager.instance().pause();
                }
            }

            @Override
            public void startPlayer(int position) {
                // This lookup returns null when the row is not laid out, for example after it has
                // scrolled off screen; nothing starts then, though startTime is still cleared
                // below.
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof VideoManagerListAdapter.ViewHolder) {
                    // The engine is the one the row's urlType picks (1 AliPlayer, else IjkPlayer):
                    // the adapter swaps it on bind, so it is the last bound row's.
                    boolean ali = Integer.valueOf(1).equals(mAdapter.getItem(position).getUrlType());
                    // The shared player is released and replaced only when its engine differs from
                    // the one the row needs; for example, if an AliPlayer is in place and the
                    // row's urlType is 2, a new IjkPlayer is created.
                    if (ali != (MediaPlayerManager.instance().getMediaPlayer() instanceof AliPlayer)) {
                        MediaPlayerManager.instance().releaseMediaPlayer();
                        MediaPlayerManager.instance().setMediaPlayer(ali ? new AliPlayer(getActivity()) : new IjkPlayer());
                    }
                    mAdapter.setPlayingPosition(position);
                    VideoView videoView = ((VideoManagerListAdapter.ViewHolder) holder).videoView;
                    // startTime is above 0 only after a return from full screen; in that case the
                    // row starts at that position, otherwise start() is called without a position.
                    if (startTime > 0) {
                        videoView.start(startTime);
                    } else {
                        videoView.start();
                    }
                }
                // Clearing startTime here means a resume position applies to only one start, even
                // when the holder was not found.
                startTime = 0;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads once the list cannot scroll further down.
                if (!isLoadingMore && !recyclerView.canScrollVertically(1)) {
                    // A list too short to scroll also counts as being at the bottom, so any change
                    // of scroll state on such a list asks for the next page.
                    loadVideos();
                }
            }
        });
    }

    /**
     * Loads the next page of the media's videos (type 2), 10 per page, and appends it.
     */
    private void loadVideos() {
        isLoadingMore = true;
        // The call runs on an io thread and its callbacks run on the main thread, because the
        // adapter and the RecyclerView must be changed only there.
        RetrofitFactory.getInstance(getActivity()).getRetrofit(false, false)
                .create(MediaService.class)
                .arts(mediaId, 2, current, 10, isArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<PageItem<Article>>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // A non-200 code or missing data drops the answer without changing
                        // current, so the same page is requested again next time.
                        if (result.getCode() != 200 || result.getData() == null) return;
                        List<Article> items = result.getData().getRecords();
                        if (items == null) return;
                        // Read before current advances: with current at 1 and 10 items returned,
                        // first is true and current becomes 2.
                        boolean first = current == 1;
                        if (items.size() > 0) {
                            current++;
                        }
                        mAdapter.appendData(items);
                        // The first rows go in above the footer, which would stay in view; the
                        // list starts at its top.
                        if (first) {
                            mRecyclerView.scrollToPosition(0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Back from full screen: the row it came from plays on from the returned position.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer with data to the FULL_SCREEN request is handled; a cancelled
        // full screen leaves the list as it was.
        if (requestCode == FULL_SCREEN && resultCode == Activity.RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0) {
                // Set before playPosition is called, so a startPlayer callback that follows can
                // read it; with a playtime of 42000, videoView.start(42000) runs and startTime
                // returns to 0.
                startTime = data.getLongExtra("playtime", 0);
                mAdapter.playPosition(position);
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the shared player whenever the fragment leaves the foreground, so the inline
        // video does not keep playing behind another screen.
        MediaPlayerManager.instance().pause();
        super.onPause();
    }
}
