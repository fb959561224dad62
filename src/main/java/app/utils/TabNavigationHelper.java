/*
 * Maps the tab at a given position to the class name of the fragment that should show it, and
 * writes that tab's url and per-tab delay into the caller's Bundle on the way.
 */
package app.utils;

import android.os.Bundle;
import android.util.Log;

import c.l.e.entry.NavigationConfig;
import c.l.e.fragment.CardMainFragment;
import c.l.e.fragment.FirstFragment;
import c.l.e.fragment.GameFragmentNative;
import c.l.e.fragment.PersonalFragment;
import c.l.e.fragment.X5WebViewFragment;

import com.melneza.baseutils.Logger;

import java.util.List;

public class TabNavigationHelper {
    private static final String TAG = "TabIndexHelperTag";

    /**
     * Requires position to be a valid index into tabs and requires a non-null bundle; a null or
     * empty list returns the first-page fragment without touching the bundle.
     */
    public static String resolveFragmentName(NavigationConfig whiteList, List<NavigationConfig.DataBeanX.DataBean> tabs, int position, Bundle bundle) {
        String fragmentName = FirstFragment.class.getName();
        if (tabs == null || tabs.size() == 0) {
            return fragmentName;
        }

        NavigationConfig.DataBeanX.DataBean tab = tabs.get(position);
        // This runs before the switch, so the url is stored even for unknown keys that then fall
        // back.
        if (tab.getGameh5Url() != null) {
            bundle.putString("url", tab.getGameh5Url());
        }
        Logger.log(TAG, tab.getTabKey() + " position--" + position + "--getGameh5Url " + tab.getGameh5Url());
        // A null tab key would throw NullPointerException here. Example: key_task_page yields
        // X5WebViewFragment with delayTime 200.
        switch (tab.getTabKey()) {
            case "key_first_page":
                fragmentName = FirstFragment.class.getName();
                break;
            case "key_joy_page":
                fragmentName = CardMainFragment.class.getName();
                bundle.putInt("delayTime", 100);
                break;
            case "key_task_page":
                fragmentName = X5WebViewFragment.class.getName();
                bundle.putInt("delayTime", 200);
                break;
            case "key_my_page":
                fragmentName = PersonalFragment.class.getName();
                bundle.putInt("delayTime", 300);
                break;
            case "key_game_page":
                fragmentName = GameFragmentNative.class.getName();
                break;
            default:
                // unknown tab keys fall back to the first page without logging
                return fragmentName;
        }
        Log.i("cchen",tab.getTabKey() +" "+fragmentName);
        return fragmentName;
    }
}
