/*
 * Picks one of two layouts from the intent. A serialized Album fills the hidden RecyclerView
 * straight from its own article list, with no network call. Without one, the channel id goes to an
 * ArticleFragment in fragment_container, and a separate request fetches only the channel's name
 * for the title bar. Until that request succeeds, the title stays as the layout set it.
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
import cn.com.mivetia.bdy.basic.adapter.ArticleAdapter;
import cn.com.mivetia.bdy.basic.adapter.DividerLine;
import cn.com.mivetia.bdy.basic.common.tools.StatusBarUtils;
import cn.com.mivetia.bdy.basic.common.tools.TokenUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Album;
import cn.com.mivetia.bdy.basic.entity.art.Article;
import cn.com.mivetia.bdy.basic.entity.art.Channel;
import cn.com.mivetia.bdy.basic.fragment.ArticleFragment;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.ArticleService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/*
 * 栏目 / 专辑
 * */
public class ChannelActivity extends BaseActivity {
    /**
     * With the "album" extra, lists the album's articles under its name; otherwise hosts the
     * ArticleFragment of the "channelid" extra under the channel's name.
     */
    TextView title;
    ImageView mBack;
    RecyclerView mArtList;

    /**
     * Set only on the channel path; a missing extra gives 0, which goes both to the fragment and
     * to the name request.
     */
    private int channelid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        if (StatusBarUtils.setBlackStatusBarColorOnly(this)) {
            StatusBarUtils.setWindowStatusBarThemeColor(this, R.styleable.themeAttr_textBgColor);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        title = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.back_btn);
        mArtList = (RecyclerView) findViewById(R.id.artlist);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Album album = (Album) intent.getSerializableExtra("album");
        // The album extra takes precedence: when it is present, channelid is never read.
        if (album != null) {
            showAlbum(album);
        } else {
            channelid = intent.getIntExtra("channelid", 0);
            showChannel();
        }
    }

    private void showAlbum(Album album) {
        title.setText(album.getName());
        // The RecyclerView is made visible only on this path; on the channel path the fragment
        // container holds the content.
        mArtList.setVisibility(View.VISIBLE);
        mArtList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; the album's articles are added afterwards through appendData.
        ArticleAdapter adapter = new ArticleAdapter(new ArrayList<Article>(), this, TokenUtil.getArtShow(this));
        mArtList.setAdapter(adapter);
        mArtList.addItemDecoration(new DividerLine(this, 12));
        // A null list marks the end, so the footer reads "no more".
        adapter.appendData(album.getArts());
    }

    private void showChannel() {
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("channelid", channelid);
        // Arguments are attached before the transaction, so the fragment already has them when it
        // is created. replace drops any fragment already in the container.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();

        // Only the name is fetched here. This request and the fragment transaction don't depend on
        // each other.
        RetrofitFactory.getInstance(this).getRetrofit(false, false)
                .create(ArticleService.class)
                .channel(channelid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Channel>>(this) {
                    @Override
                    public void onSuccess(Result<Channel> result) {
                        // A failed or empty reply leaves the title unchanged.
                        if (result.getCode() != 200 || result.getData() == null) return;
                        title.setText(result.getData().getName());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
