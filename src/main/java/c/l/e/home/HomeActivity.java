/*
 * Hosts the main tabbed screen: a ViewPager whose pages come from the navigation config, kept in
 * step with a bottom navigation bar. onCreate either runs onCreateInit at once or, when
 * GameApplication.navigation is null, first loads the config through NavigationLoader.
 * onCreateInit wires the pager, bar and local broadcast receiver, then posts requestData, which
 * copies the config's tab list into tabDatas and installs the adapter. The static currIndex holds
 * the selected page for every lifecycle callback: onPageSelected writes it, and onStart,
 * onNewIntent and requestData read it, while a "from" intent extra can redirect to a tab by its
 * key. Level rewards fetched on create, start and new intent go to page 0 when it is a
 * GameFragmentNative, and a user-info broadcast can start a repeating title-animation timer.
 */
package c.l.e.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.ad.AdManager;
import app.network.NavigationLoader;
import c.l.e.base.AppBoxBaseActivity;
import app.dialog.DialogFactory;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;
import c.l.e.fragment.BaseFragment;
import c.l.e.fragment.GameFragmentNative;
import app.utils.AdRewardHelper;
import app.utils.AppConfig;
import app.utils.GuideDialogs;
import app.utils.TabNavigationHelper;
import app.utils.UpdateManager;
import app.utils.UserManager;
import c.l.e.views.BottomNavigationView;
import c.l.hz.R;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.Logger;
import com.melneza.baseutils.NetworkUtil;
import com.melneza.baseutils.StringUtils;
import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;

import me.drakeet.support.toast.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the bottom bar's click listener, so tapping a tab moves the pager to that tab's index
 * without animation.
 */
public class HomeActivity extends AppBoxBaseActivity implements BottomNavigationView.OnItemClickListener {
    private static final String TAG = "HomeActivityTag";
    private static final int DEFAULT_TAB_IDX = 0;
    /**
     * Static, so the selected page outlives this activity instance within the process; it is
     * changed by onPageSelected, by the debug "currIndex" extra and by the "from" redirect in
     * onStart.
     */
    private static int currIndex = DEFAULT_TAB_IDX;
    private static LayoutInflater inflater;
    private static final String[] keyOrder = new String[]{"key_game_page", "key_task_page", "key_joy_page", "key_my_page"};

    public BottomNavigationView bottomNavigationView;
    private MainPagerAdapter mainPagerAdapter;
    /**
     * Filled by requestData from GameApplication.navigation; its size sets the adapter's page
     * count and decides whether the bottom bar is shown (more than one entry).
     */
    private List<NavigationConfig.DataBeanX.DataBean> tabDatas;
    public ViewPager viewPager;
    private RelativeLayout rootview, bottomView;//根布局
    private RelativeLayout mNotNetWorkview;
    /**
     * Pages stored by pager position as instantiateItem builds them; index 0 receives level
     * rewards and the receiver's bottom-view refresh.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    public ProgressBar progressBar;
    private String from;
    private TextView opo_note_iv;
    public int firstIntoApp = 1;
    /**
     * Field initializer, so the handler is bound to the looper of the thread creating the
     * activity; requestData posts its layout work here, startTimer sends what=1 messages, and
     * onDestroy clears its queue.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;


        }
    };



    /**
     * Shared by every fetchLevelReward call in this activity; a successful result reaches only a
     * page 0 that is already built and is a GameFragmentNative, and errors are dropped.
     */
    SimpleCallBack<LevelReward> levelRewardCallBack = new SimpleCallBack<LevelReward>() {

        @Override
        public void onSuccess(LevelReward levelReward) {

            // The fetch can finish before the pager has instantiated any page, leaving fragments
            // empty.
            if (fragments == null || fragments.size() <= 0) {
                return;
            }
            if (fragments.get(0) instanceof GameFragmentNative) {
                GameFragmentNative gameFragmentNative = (GameFragmentNative) fragments.get(0);
                gameFragmentNative.onRewardReceived(levelReward);
            }

        }

        @Override
        public void onError(ApiException e) {

        }
    };

    private View view;

    @Override
    public void onClick(int position, BottomNavigationView.Tab model) {
        if (viewPager != null) {
            viewPager.setCurrentItem(model.index, false);
        }
    }

    @Override
    protected HashMap<String, String> getStatParams() {
        // When the launching intent lacks "local_click_from", the stored value is null, which
        // HashMap accepts.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("local_click_from", getIntent().getStringExtra("local_click_from"));
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // viewPager and bottomView are bound before the possible early return because onStart uses
        // both on every path, including when setup waits for the config.
        viewPager = findViewById(R.id.view_pager);
        bottomView = findViewById(R.id.bottom_view);
        GuideDialogs.showFirstGuide(this);
        // With no cached config, setup waits for loadNavigation; otherwise it runs synchronously
        // inside onCreate.
        if (GameApplication.navigation == null) {
            loadNavigation();
            return;
        }

        onCreateInit();
    }

    private void loadNavigation() {
        // On success the config is cached in GameApplication so later launches skip the load, and
        // setup runs only while this activity is still alive. A response with null data leaves
        // setup undone; showDialog's reload calls this again when the adapter was never created.
        NavigationLoader.loadNavigationConfig(new NavigationLoader.NavigationCallback() {
            @Override
            public void onSuccess(NavigationConfig navigationConfig) {
                if (navigationConfig != null && navigationConfig.getData() != null) {
                    GameApplication.navigation = navigationConfig;
                    Logger.print(TAG, "HomeActivity onCreate " + navigationConfig.getData());
                    if (!isDestroy(HomeActivity.this)) {
                        onCreateInit();
                    }
                }
            }
        });
    }

    private void onCreateInit() {
        // The adapter must exist before requestData, whose posted runnable installs it without a
        // null check.
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Keeps four pages on each side of the current one alive, so with five pages every page
        // stays instantiated and the fragments list stays filled.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new MainOnPageChangeListener());
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemClickListener(this);
        rootview = findViewById(R.id.rootview);
        mNotNetWorkview = findViewById(R.id.network_view);
        progressBar = findViewById(R.id.home_progress);
        netWorkHint();
        tabDatas = new ArrayList<>();
        requestData();
        AdManager.getInstance().initFeedSlot(this);
        registerBoradCast();
        // In debug mode a "currIndex" intent extra overrides the remembered tab; a missing extra
        // resets it to 0.
        if (AppConfig.isDebugMode()) {
            Intent intent = getIntent();
            currIndex = intent.getIntExtra("currIndex", DEFAULT_TAB_IDX);
        }
        adaptDisplayCutout();
        AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, TAG, this, levelRewardCallBack);

    }

    /**
     * 不使用刘海区域显示内容
     */
    private void adaptDisplayCutout() {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
    }

    WindowManager manager;

    /**
     * Both actions go to the same receiver through the process-local broadcast manager; onDestroy
     * unregisters it.
     */
    private void registerBoradCast() {
        wxReceicer = new WXReceicer();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("action_refresh_user_info_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxReceicer, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.trace(TAG, "onNewIntent currIndex " + currIndex);
        if (AppConfig.isDebugMode()) {
            currIndex = intent.getIntExtra("currIndex", DEFAULT_TAB_IDX);
            Logger.trace(TAG, "onNewIntent isPluginGame currIndex " + currIndex);
        }
        // onNewIntent never calls setIntent, so getIntent() in onStart still returns the launching
        // intent, whose "from" onStart consumes once it has applied it.
        String from = intent.getStringExtra("from");
        Log.d("zhaolin", "onNewIntent: " + from);
        if (bottomNavigationView != null) {
            if (StringUtils.isEqual("jump_home_game_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_game_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else if (StringUtils.isEqual("jump_home_task_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_task_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else if (StringUtils.isEqual("jump_home_my_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_my_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else if (StringUtils.isEqual("jump_home_ggk_from_dialog", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_joy_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else {
                if (viewPager != null) {
                    viewPager.setCurrentItem(currIndex, false);
                    Logger.trace(TAG, "onNewIntent  currIndex " + currIndex + " viewPager.getCurrentItem() " + viewPager.getCurrentItem());
                }
                bottomNavigationView.selectTab(currIndex);
            }
        }
        // Each delivery of a new intent fetches the level reward again.
        AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, TAG, this, levelRewardCallBack);
    }

    /**
     *  用来处理从webview或游戏页面跳转到的任务中心与游戏页面
     */

    public void setGoPage(String from) {
        if (bottomNavigationView != null) {
            if (StringUtils.isEqual("jump_home_game_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_game_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else if (StringUtils.isEqual("jump_home_task_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_task_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            } else if (StringUtils.isEqual("jump_home_my_from_x5", from)) {
                int index = bottomNavigationView.indexOfTabKey("key_my_page");
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                bottomNavigationView.selectTab(index);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.trace(TAG, "onStart currIndex " + currIndex);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        Log.d("zhaolin", "onStart: from" + from);


        NavigationConfig navigationConfig = GameApplication.navigation;
        // In debug mode with a config, the adapter is reinstalled and notified on every start, and
        // the bar is hidden when one tab or none is known; otherwise the pager and bar only return
        // to currIndex.
        if (AppConfig.isDebugMode() && navigationConfig != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (viewPager != null) {
                viewPager.setAdapter(mainPagerAdapter);
                viewPager.setCurrentItem(currIndex, false);
            }
            if (mainPagerAdapter != null) {
                mainPagerAdapter.notifyDataSetChanged();
            }
            if (tabDatas.size() > 1) {
                if (bottomNavigationView != null) {
                    bottomNavigationView.selectTab(currIndex);
                } else {
                    // bottomView was bound in onCreate, so hiding it works even when the bar
                    // itself is not yet found.
                    bottomView.setVisibility(View.GONE);

                }


            } else {
                //少于两个不显示底部导航
                bottomView.setVisibility(View.GONE);
            }
        } else {
            if (viewPager != null) {
                viewPager.setCurrentItem(currIndex, false);
            }
            if (bottomNavigationView != null) {
                bottomNavigationView.selectTab(currIndex);
            }
        }
        // viewPager was bound in onCreate before any early return, so this call has a pager to
        // read.
        Logger.trace(TAG, "onStart viewPager.getCurrentItem() " + viewPager.getCurrentItem());
        if (StringUtils.isNotEmpty(from)) {
            if (StringUtils.isEqual("jump_home_my_from_x5", from)) {
                // Looks key_my_page up by name in tabDatas, as the bar may have no tabs yet on the
                // first onStart; currIndex carries it to requestData's runnable. The extra is
                // consumed once applied, so later returns keep the user's tab.
                int myIndex = -1;
                for (int i = 0; tabDatas != null && i < tabDatas.size() && myIndex < 0; i++) {
                    if ("key_my_page".equals(tabDatas.get(i).getTabKey())) {
                        myIndex = i;
                    }
                }
                if (myIndex >= 0) {
                    intent.removeExtra("from");
                    currIndex = myIndex;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(myIndex, true);
                    }
                    if (bottomNavigationView != null) {
                        bottomNavigationView.selectTab(myIndex);
                    }
                }
            }
        }
        // Each start fetches the level reward again, so page 0 is refreshed whenever the screen
        // returns.
        AdRewardHelper.getInstance().fetchLevelReward(0, 0, 0, TAG, this, levelRewardCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.trace(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.trace(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.trace(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.trace(TAG, "onDestroy");
        // Clearing the handler drops a still-pending requestData runnable, and shutdownNow stops
        // the timer thread that exce started, which would otherwise keep sending messages and
        // broadcasts.
        handler.removeCallbacksAndMessages(null);
        if (titleAnimScheduler != null) {
            titleAnimScheduler.shutdownNow();
        }
        //取消广播注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceicer);
    }

    private void netWorkHint() {
        // Debug mode always shows content; outside it, no network shows the no-network view and
        // hides the pager and bar.
        if (NetworkUtil.isNetworkAvailable(this) || AppConfig.isDebugMode()) {
            mNotNetWorkview.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            if (!AppConfig.isDebugMode()) {
                mNotNetWorkview.setVisibility(View.VISIBLE);
            } else {
                mNotNetWorkview.setVisibility(View.GONE);
            }
            viewPager.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载导航配置并刷新页面与底部导航
     */
    private void requestData() {
        // Without a usable config tabDatas stays empty, and the adapter then reports five pages.
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            tabDatas.clear();
            tabDatas.addAll(GameApplication.navigation.getData().getData());
        }
        // Posted to the main handler so the pager and bar are set up on a later message, after the
        // current callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {

                //加载Viewpage
                if (viewPager != null) {
                    viewPager.setAdapter(mainPagerAdapter);
                    viewPager.setCurrentItem(currIndex, false);
                }
                mainPagerAdapter.notifyDataSetChanged();

                // Example: a config with four tabs sets the index count to 4, shows the bar, adds
                // the tabs and selects currIndex; a config with one tab hides the bar and leaves
                // only the pager.
                if (tabDatas.size() > 1 && bottomNavigationView != null) {
                    bottomNavigationView.setIndexCount(tabDatas.size());
                    bottomView.setVisibility(View.VISIBLE);
                    // GameApplication.navigation is non-null here, because tabDatas can hold more
                    // than one entry only after being copied from it.
                    bottomNavigationView.addTabs(GameApplication.navigation.getData().getData());
                    bottomNavigationView.selectTab(currIndex);

                } else {
                    //少于两个不显示底部导航
                    bottomView.setVisibility(View.GONE);
                }

                //检测更新
                UpdateManager.getInstance().checkUpdate(HomeActivity.this, GlobalConfig.getInstance().getUpdateConfig());

            }
        });
    }

    /**
     * 获取fragment的标签
     */
    private static String makeFragmentName(int viewId, long id) {
        // Matches the tag format FragmentPagerAdapter gives its fragments; for a container with id
        // 100 and item id 0 it yields "android:switcher:100:0", which clear uses to find page 0.
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 设置当前item
     */
    public void setCurrentItem() {
        if (viewPager != null) {
            if (bottomNavigationView != null) {
                viewPager.setCurrentItem(bottomNavigationView.indexOfTabKey("key_my_page"));
            }
        }
        if (bottomNavigationView != null) {
            bottomNavigationView.selectTab(bottomNavigationView.indexOfTabKey("key_my_page"));
        }
    }


    /**
     * Starting at 0 means the first back press is always more than 1500 ms after it, so it shows
     * the toast.
     */
    long lastClickBackTime = 0;

    @Override
    public void onBackPressed() {
        // Example: presses at t and t+1200 ms send the app to the home screen; a second press at
        // t+2000 ms shows the toast again and restarts the window. If starting the home activity
        // throws, the activity finishes and the process exits.
        if (System.currentTimeMillis() - lastClickBackTime <= 1500) {
            try {
                //退到后台桌面
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            } catch (Exception e) {
                this.finish();
                System.exit(0);
            }
        } else {
            ToastCompat.makeText(this, this.getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            lastClickBackTime = System.currentTimeMillis();
        }


    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int indexCount;
    private int popViewMarginBottom = 0;
    private int PopIndex = 0;
    private ScheduledExecutorService titleAnimScheduler;

    /**
     * 动画调用
     */
    public void exce(boolean isNew, int firstTime, long time) {
        // Without the bar there is no tab count, so no timer starts.
        if (bottomNavigationView == null) {
            return;
        }
        indexCount = bottomNavigationView.getIndexCount();

        PopIndex = indexCount;

        // When isNew, a single-thread scheduler runs after 1000 ms and then every `time` ms, each
        // run sending a what=1 message to the main handler and the title-animation broadcast.
        // scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less; the
        // receiver calls this only when getNewSpace() is non-zero.
        if (isNew) {
            titleAnimScheduler = Executors.newScheduledThreadPool(1);
            titleAnimScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    startTimer();
                    sendStartTitleViewAnim();
                }
            }, 1000, time, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 发送广播,更新标题动画
     */
    private void sendStartTitleViewAnim() {
        // Sent through the application context's local manager, so every receiver registered there
        // for this action gets it, whichever activity registered it.
        Intent intent = new Intent();
        intent.setAction("upate_title_anim");
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);

    }

    /**
     * 发送计时消息
     */
    private void startTimer() {
        // Called on the scheduler thread; sending through handler hands the message to the
        // handler's own looper thread.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * 判断activity是否销毁
     */
    public boolean isDestroy(Activity mActivity) {
        // Counts null, finishing or destroyed activities as gone; isDestroyed exists only from API
        // 17, hence the version check.
        return mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());
    }

    public void showDialog() {
        // On reload, a missing adapter means the config never loaded, so the load is retried;
        // otherwise page 0's fragment is removed and the adapter reinstalled so the pager builds
        // page 0 again.
        DialogFactory.showDataErrorWithNetCheck(this, getResources().getString(R.string.net_error), new DialogFactory.ReloadListener() {
            @Override
            public void loadAgain() {
                if (mainPagerAdapter == null) {
                    loadNavigation();
                    return;
                }
                try {
                    mainPagerAdapter.clear(viewPager);
                    viewPager.setAdapter(mainPagerAdapter);
                } catch (Exception e) {
                    Logger.log("WelcomeActivity Exception " + e);
                }
            }
        }).show();
    }

    @Override
    protected String getPageId() {
        return "p_home_activity";
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager under its position
     * tag and reuses it, so getItem runs only for pages not yet created.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private boolean isDefault = false;
        private FragmentTransaction mCurTransaction;
        private FragmentManager mFragmentManager;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            // Returns 5 while tabDatas is null or empty; isDefault, once set by such a call, is
            // not reset here, so later calls also return 5 after tabDatas fills.
            if (tabDatas == null || tabDatas.size() == 0) {
                isDefault = true;
            }
            return tabDatas == null || tabDatas.size() == 0 || isDefault ? 5 : tabDatas.size();
        }

        @Override
        public Fragment getItem(int position) {
            NavigationConfig navigationConfig = GameApplication.navigation;
            if (navigationConfig == null || navigationConfig.getData() == null) {
                return null;
            }
            NavigationConfig.DataBeanX data = navigationConfig.getData();
            Bundle args = new Bundle();
            if (tabDatas != null && tabDatas.size() > 0) {
                args.putString("gameh5Url", tabDatas.get(position).getGameh5Url());
                args.putString("tabkey", tabDatas.get(position).getTabKey());
            }
            args.putString("yaoyaoleUrl", data.getYaoyaole());
            args.putString("redUrl", data.getRed_url());
            args.putInt("redCountTime", data.getRed_count_time());
            args.putBoolean("isH5", data.isIs_load_h5_game());
            String itemName = TabNavigationHelper.resolveFragmentName(navigationConfig, tabDatas, position, args);
            return Fragment.instantiate(HomeActivity.this, itemName, args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is stored at its position, replacing any fragment held there before, so
            // index 0 is page 0 once built; slots not built yet hold null, and callers check
            // for GameFragmentNative before using it.
            BaseFragment fragement = (BaseFragment) super.instantiateItem(container, position);
            // Pads with nulls up to the position: building page 3 into an empty list adds four
            // nulls, then sets index 3.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragement);
            return fragement;
        }

        public void clear(ViewGroup container) {
            // Uses its own transaction, not the base adapter's, to remove only the page-0 fragment
            // found by its pager tag; commitNowAllowingStateLoss applies it at once even after
            // state is saved.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            long id = getItemId(0);
            String tag = makeFragmentName(container.getId(), id);
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }

            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    /**
     * ViewPager切换监听器
     */

    private class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the static currIndex in step with swipes as well as tab taps.
            currIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Either action refreshes page 0's bottom view when it is a GameFragmentNative. The user-info
     * action, the first time only, starts the title timer when both UserManager values are
     * non-zero and the bar has more than one tab: values 5 and 30 call exce(true, 5000, 30000),
     * broadcasting after 1 s and then every 30 s.
     */
    private class WXReceicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragments != null && fragments.size() > 0) {
                if (fragments.get(0) instanceof GameFragmentNative) {
                    GameFragmentNative tasksFragment = (GameFragmentNative) fragments.get(0);
                    tasksFragment.refreshBottomView();
                }
            }
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (ifGetUserInfo) {
                    return;
                }
                if ((UserManager.getInstance().getNewToastTime() != 0) && (UserManager.getInstance().getNewSpace() != 0)) {
                    if (bottomNavigationView != null) {
                        if (bottomNavigationView.getIndexCount() > 1) {
                            exce(true, UserManager.getInstance().getNewToastTime() * 1000, UserManager.getInstance().getNewSpace() * 1000);
                        }
                    }
                }
                ifGetUserInfo = true;
            }
        }
    }

    /**
     * Set after the first user-info broadcast even when no timer was started, so later broadcasts
     * of that action skip the timer check.
     */
    private boolean ifGetUserInfo = false;//是否已获取用户信息

    private WXReceicer wxReceicer;
}
