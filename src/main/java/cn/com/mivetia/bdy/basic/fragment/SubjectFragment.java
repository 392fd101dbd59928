/*
 * Displays one subject page: a header image, a collapsible intro text, and a tab strip with one
 * ArticleFragment per channel in a ViewPager. onActivityCreated reads the config, id and tabId
 * arguments, takes the subject id from the config's ids field, sizes the header image and then
 * requests the subject from SubjectService. The response fills the header and intro, and its
 * config JSON array becomes the tab titles and child fragments. Once the intro is laid out,
 * dealExpend caps it at four lines and shows an arrow that animates between the capped and full
 * heights. tabId decides how much screen height the pager leaves for the views around it.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.QuickFragmentPageAdapter;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;
import cn.com.mivetia.bdy.basic.common.tools.TextUtil;
import cn.com.mivetia.bdy.basic.entity.Result;
import cn.com.mivetia.bdy.basic.entity.art.Subject;
import cn.com.mivetia.bdy.basic.glide.GlideUtil;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitFactory;
import cn.com.mivetia.bdy.basic.retrofit.RetrofitObserver;
import cn.com.mivetia.bdy.basic.retrofit.art.SubjectService;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectFragment extends BaseFragment {
    String config;
    int id;
    int tabId;

    ImageView mTopImage;
    TextView mDescribe;
    ImageView mExpendBtn;
    TabLayout mTab;
    ViewPager mViewPager;

    /**
     * Intro heights in pixels set by dealExpend: the collapsed height of maxLineCount lines, the
     * height of all lines, and the difference the animation adds or removes.
     */
    private int startHeight;
    private int fullHeight;
    private int expendHeight;

    /**
     * More lines than maxLineCount make the intro collapsible.
     */
    private int realLineCount=1;
    private int maxLineCount=4;
    /**
     * True after a tap has started expanding; decides which way the next tap animates.
     */
    private boolean isExpended=false;

    private int subjectid;
    /**
     * titles[i] labels the tab whose page is fragmentList.get(i); both are rebuilt from the
     * subject's config in the same loop.
     */
    private String[] titles;
    private List<Fragment> fragmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_subject,container,false);
        mTopImage=view.findViewById(R.id.top_image);
        mDescribe=view.findViewById(R.id.describe);
        mExpendBtn=view.findViewById(R.id.expend_btn);
        mTab=view.findViewById(R.id.tab);
        mViewPager=view.findViewById(R.id.view_pager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments=getArguments();
        if(arguments!=null){
            config=arguments.getString("config");
            id=arguments.getInt("id");
            tabId=arguments.getInt("tabId");
        }
        // If config has no integer ids field, the error is printed and subjectid keeps its current
        // value (0 on first creation), which initLoader still requests.
        try {
            JSONObject configJson=new JSONObject(config);
            subjectid=configJson.getInt("ids");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
        initLoader();
    }

    void init(){
        int width= DensityUtil.getScreenWidth(getActivity());
        // keep the 750:310 aspect ratio of the top image
        int height=width*310/750;
        // For a 1080 px wide screen the height is 1080*310/750 = 446 px after integer division.
        ViewGroup.LayoutParams params=mTopImage.getLayoutParams();
        params.height=height;
        mTopImage.setLayoutParams(params);
        mTopImage.setFocusable(true);
        mTopImage.setFocusableInTouchMode(true);
        mTopImage.requestFocus();
    }

    private void initLoader(){
        RetrofitFactory.getInstance(getActivity()).
                getRetrofit(false,false).create(SubjectService.class)
                .page(subjectid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitObserver<Result<Subject>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<Subject> result) {
                        // A non-200 status or missing data leaves the page as laid out, with no
                        // intro text and no tabs.
                        if(result.getCode()!=200){
                            return;
                        }
                        if(result.getData()==null){
                            return;
                        }
                        Subject data=result.getData();
                        mDescribe.setText(TextUtil.textRetract(data.getIntro(),5));
                        // getLineCount is 0 until the TextView has been laid out, so the listener
                        // waits for a layout that reports a real count before measuring.
                        mDescribe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int lineCount=mDescribe.getLineCount();
                                if(lineCount>0){
                                    dealExpend(lineCount);
                                    //这一句留意，忘了的话可能会产生死循环
                                    mDescribe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                        GlideUtil.RoundedCornerLoader(getActivity(),data.getPic(),mTopImage,R.drawable.bg_gray,6);

                        try {
                            // Each array element gives a tab title (show_name) and a channelid
                            // passed to a new ArticleFragment as its argument; a JSONException
                            // part way stops before initChannels, so no tabs are shown.
                            JSONArray titleJsons=new JSONArray(data.getConfig());
                            int num=titleJsons.length();
                            titles=new String[num];
                            fragmentList=new ArrayList<>();
                            for(int i=0;i<num;i++){
                                JSONObject jsonObject=titleJsons.getJSONObject(i);
                                titles[i]=jsonObject.getString("show_name");
                                Bundle bundle=new Bundle();
                                int id=jsonObject.getInt("channelid");
                                bundle.putInt("channelid",id);
                                ArticleFragment fragment=new ArticleFragment();
                                fragment.setArguments(bundle);
                                fragmentList.add(fragment);
                            }
                            initChannels();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Example: a line height of 40 px and 7 lines give startHeight 160, fullHeight 280 and
     * expendHeight 120, so the intro is cut to 160 px and the arrow shown. With 4 or fewer lines
     * the arrow is hidden and the height is left alone, so a zero or negative expendHeight is not
     * used.
     */
    private void dealExpend(int lineCount) {
        realLineCount=lineCount;
        startHeight=mDescribe.getLineHeight()*maxLineCount;
        fullHeight=mDescribe.getLineHeight()*realLineCount;
        expendHeight=fullHeight-startHeight;
        if(lineCount<=maxLineCount){
            mExpendBtn.setVisibility(View.GONE);
        }else{

            mDescribe.setHeight(startHeight);

            mExpendBtn.setVisibility(View.VISIBLE);
            mExpendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setExpendAmin();
                }
            });
        }
    }

    /**
     * Builds a 500 ms animation whose applyTransformation sets the height on each frame:
     * collapsing uses fullHeight - expendHeight*t, so with the numbers above t = 0.5 gives 280 -
     * 60 = 220 px, and expanding uses startHeight + expendHeight*t. The arrow drawable is swapped
     * to match the new state.
     */
    private void setExpendAmin() {
        Animation amin;
        if(isExpended){
            amin=new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    mDescribe.setHeight((int)(fullHeight-expendHeight*interpolatedTime));
                }
            };
            mExpendBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_expand_arrow));
        }else{
            amin=new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    mDescribe.setHeight((int)(startHeight+expendHeight*interpolatedTime));
                }
            };
            mExpendBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_expand_arrow_up));
        }
        amin.setDuration(500);
        mDescribe.startAnimation(amin);
        // The flag flips as soon as the animation starts, so a tap during the animation starts the
        // reverse one from its fixed starting height.
        isExpended=!isExpended;
    }

    private void initChannels(){
        QuickFragmentPageAdapter adapter=new QuickFragmentPageAdapter(getChildFragmentManager(),fragmentList,titles);
        mViewPager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewPager);
        // height in dp taken by the views around the pager
        int totalHeight=0;
        // tabId 1 gives 160 + 44 = 204 dp, tabId 2 or 3 gives 124 + 44 = 168 dp, and any other
        // tabId only the 44 dp added below.
        switch (tabId) {
            case 1:
                totalHeight += 160;
                break;

            case 2:
            case 3:
                totalHeight += 124;
                break;
        }
        totalHeight+=44;

        ViewGroup.LayoutParams params=mViewPager.getLayoutParams();
        // Pager height is the full screen height in pixels minus that dp total, converted to
        // pixels by DensityUtil.dip2px.
        params.height= DensityUtil.getScreenHeight(getActivity())- DensityUtil.dip2px(getActivity(),totalHeight);
        mViewPager.setLayoutParams(params);
    }
}
