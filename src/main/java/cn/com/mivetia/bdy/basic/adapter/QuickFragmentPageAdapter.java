/*
 * Pages through a list of fragments with a title for each page, and only the current fragment is
 * resumed. refreshData swaps both the fragment list and the titles. Because getItemPosition always
 * answers POSITION_NONE, the pager drops and rebuilds every page after each change instead of
 * keeping the old fragments in place.
 */
package cn.com.mivetia.bdy.basic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class QuickFragmentPageAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> mList;
    private String[] mStrings;

    /**
     * 获取所有的Fragment 赋标题
     *
     * @param fm
     */
    public QuickFragmentPageAdapter(FragmentManager fm, List<T> entryList, String[] strings) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mList = entryList;
        mStrings = strings;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        return object;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mStrings == null)
            return super.getPageTitle(position);

        // Titles share the fragments' index, so the array needs at least as many entries as the
        // list; a null array falls back to the default title.
        return mStrings[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }

    public void refreshData(List<T> entryList, String[] strings) {
        mList = entryList;
        mStrings = strings;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
