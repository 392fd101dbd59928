/*
 * Plays a live stream at the top and fills the area below from the intent: either a
 * ProgramListFragment for the current domain or a list of all domains. The domain field is the
 * stream now playing. In list mode a tap replaces it, updates the title, restarts playback and
 * tells the adapter which id is playing. The player's lifetime follows the screen: it is paused in
 * onPause and released in onDestroy.
 */
package cn.com.mivetia.bdy.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.NoProgramAdapter;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.entity.live.Domain;
import cn.com.mivetia.bdy.basic.fragment.ProgramListFragment;

import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;

import java.util.ArrayList;

/*
 * 直播播放
 * */
public class LiveActivity extends BaseActivity {
    /**
     * Plays the "domain" extra's stream. Below it, with "hasProgram", that domain's programme
     * guide; otherwise the "list" of domains, where a tap switches the stream.
     */
    TextView title;
    ImageView mBack;
    VideoView videoView;
    RecyclerView mDomainList;

    /**
     * Must be present in the intent, because its name and pull URL are read straight away in
     * onCreate.
     */
    private Domain domain;
    /**
     * Read in both modes but used only by the domain list; in that mode it must be non-null, and
     * tapped positions are looked up in it.
     */
    private ArrayList<Domain> list;
    private NoProgramAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        Intent intent = getIntent();
        domain = intent.getParcelableExtra("domain");
        list = intent.getParcelableArrayListExtra("list");
        boolean hasProgram = intent.getBooleanExtra("hasProgram", false);

        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        videoView = (VideoView) findViewById(R.id.video_player);
        mDomainList = (RecyclerView) findViewById(R.id.domain_list);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText(domain.getName());
        playUrl(domain.getPull());
        if (hasProgram) {
            showPrograms();
        } else {
            showDomains();
        }
    }

    private void showPrograms() {
        ProgramListFragment fragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the domain's id and its pull URL, while this screen keeps playing that
        // same URL until playUrl is called again.
        bundle.putString("domainId", domain.getId());
        bundle.putString("pull", domain.getPull());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private void showDomains() {
        mDomainList.setVisibility(View.VISIBLE);
        mDomainList.setLayoutManager(new LinearLayoutManager(this));
        // The current domain's id tells the adapter which row is playing at the start.
        mAdapter = new NoProgramAdapter(this, list, domain.getId());
        mAdapter.setPlayClickListener(new NoProgramAdapter.PlayClickListener() {
            @Override
            public void onClick(int position) {
                // For example, a tap on row 2 makes list.get(2) the current domain, and its name,
                // stream and playing mark then replace the old ones in that order.
                domain = list.get(position);
                title.setText(domain.getName());
                playUrl(domain.getPull());
                mAdapter.updatePlaying(domain.getId());
            }
        });
        mDomainList.setAdapter(mAdapter);
    }

    /**
     * Plays url in the player at the top; the programme guide calls it for live and replay.
     */
    public void playUrl(String url) {
        // Each call sets the view up again with the new URL and starts it at once, which is how a
        // stream switch happens.
        videoView.setUp(url, VideoView.WindowType.LIST);
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Pausing goes through the shared player manager rather than the view.
        MediaPlayerManager.instance().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and its view for this activity before the activity itself is torn
        // down.
        MediaPlayerManager.instance().releasePlayerAndView(this);
        super.onDestroy();
    }
}
