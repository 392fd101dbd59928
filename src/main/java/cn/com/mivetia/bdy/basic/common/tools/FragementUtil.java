/*
 * Maps a page's numeric type to a new instance of the matching fragment class. It passes the
 * page's config text, the page id and the caller's tab id to that fragment as arguments. An
 * unknown type yields null, so callers must check the result before adding it to a fragment
 * transaction.
 */
package cn.com.mivetia.bdy.basic.common.tools;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.mivetia.bdy.basic.entity.page.Page;
import cn.com.mivetia.bdy.basic.fragment.AliCommendFragment;
import cn.com.mivetia.bdy.basic.fragment.ArticleFragment;
import cn.com.mivetia.bdy.basic.fragment.DIYSingleFragment;
import cn.com.mivetia.bdy.basic.fragment.DTIYNoChanneFragment;
import cn.com.mivetia.bdy.basic.fragment.DomainTabFragment;
import cn.com.mivetia.bdy.basic.fragment.LinkFragment;
import cn.com.mivetia.bdy.basic.fragment.LiveFragment;
import cn.com.mivetia.bdy.basic.fragment.LiveListFragment;
import cn.com.mivetia.bdy.basic.fragment.MediaListFragment;
import cn.com.mivetia.bdy.basic.fragment.SubjectFragment;

/**
 * Builds the fragment that shows a page.
 */
public class FragementUtil {

    /**
     * The fragment for the page's type, with arguments "config" (page config), "id" (page id)
     * and "tabId". Types: 1 DIYSingleFragment, 2 DTIYNoChanneFragment, 3 ArticleFragment,
     * 4 LinkFragment, 5 SubjectFragment, 6 LiveFragment, 7 MediaListFragment, 8 LiveListFragment,
     * 9 DomainTabFragment, 10 AliCommendFragment; null for any other type.
     */
    public static Fragment create(Page page, int tabId) {
        Fragment fragment;
        switch (page.getType()) {
            case 1:
                fragment = new DIYSingleFragment();
                break;
            case 2:
                fragment = new DTIYNoChanneFragment();
                break;
            case 3:
                fragment = new ArticleFragment();
                break;
            case 4:
                fragment = new LinkFragment();
                break;
            case 5:
                fragment = new SubjectFragment();
                break;
            case 6:
                fragment = new LiveFragment();
                break;
            case 7:
                fragment = new MediaListFragment();
                break;
            case 8:
                fragment = new LiveListFragment();
                break;
            case 9:
                fragment = new DomainTabFragment();
                break;
            case 10:
                fragment = new AliCommendFragment();
                break;
            default:
                // Returning here skips building the Bundle, so a type such as 0 or 11 gives null
                // with no fragment created.
                return null;
        }
        // Every created fragment gets the same three arguments whatever its type. A null config is
        // stored in the Bundle as null.
        Bundle bundle = new Bundle();
        bundle.putString("config", page.getConfig());
        bundle.putInt("id", page.getId());
        bundle.putInt("tabId", tabId);
        // Arguments are attached before the fragment is returned, so the system keeps them when it
        // recreates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }
}
