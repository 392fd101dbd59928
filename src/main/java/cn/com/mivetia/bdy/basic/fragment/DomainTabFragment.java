/*
 * Shows five fixed channel titles as vertical tabs, each paired with a new ProgramListFragment
 * page in a ViewPager. Titles and fragments are built in onCreate, and the adapter is wired to the
 * pager and tabs in onCreateView.
 */
package cn.com.mivetia.bdy.basic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.adapter.VerticalFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class DomainTabFragment extends BaseFragment {
    ViewPager mViewPager;
    VerticalTabLayout mDomain;
    private String[] titles;
    private List<Fragment> mDomainList;

    public static DomainTabFragment newInstance() {
        DomainTabFragment fragment = new DomainTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_domain_tab, container, false);
        mDomain = view.findViewById(R.id.tablayout);
        mViewPager = view.findViewById(R.id.view_pager);
        // the pager and tab layout only exist once the view is inflated
        init();
        return view;
    }

    void init(){
        // Uses the child fragment manager so the tab pages are nested inside this fragment; titles
        // and fragments are matched by index.
        VerticalFragmentAdapter adapter = new VerticalFragmentAdapter(getChildFragmentManager(), mDomainList, titles, getActivity(), 13);
        mViewPager.setAdapter(adapter);
        mDomain.setupWithViewPager(mViewPager);
    }

    private void initData(){
        titles = new String[]{"综合频道", "教育频道", "综艺频道", "少儿频道", "体育频道"};
        mDomainList = new ArrayList<>();
        // One fragment is created per title, in order, so the list and the titles stay the same
        // length and page i shows title i.
        for (String title : titles) {
            ProgramListFragment programListFragment = new ProgramListFragment();
            mDomainList.add(programListFragment);
        }
    }
}
