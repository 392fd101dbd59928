package cn.com.mivetia.bdy.basic.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a vertical tab strip: one fragment per title, titles[i] labels fragments.get(i).
 */
public class VerticalFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments;
    private String[] titles;

    /**
     * The tab strip reads its labels through getPageTitle; context and textSize (sp) are taken
     * as the callers pass them and not needed by the pager itself.
     */
    public VerticalFragmentAdapter(FragmentManager fm, List<T> fragments, String[] titles, Context context, int textSize) {
        // Only the current page is resumed; the others are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when no fragment for the position exists yet in the fragment
        // manager. After that, it reuses the one it has.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, since the count comes from fragments
        // alone.
        return titles[position];
    }
}
