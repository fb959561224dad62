/*
 * Builds a bottom tab bar that turns navigation config entries into a row of equal-weight tab
 * views and switches each tab between a large selected layout and a normal one. addTabs maps each
 * entry's tab key to bundled icons. buildTabViews then inflates one view per tab, sets badge dots
 * or counts from UserManager for the joy, task and my tabs, and selects the first tab. A click
 * selects the tab and then notifies an optional listener with the tab's position. The tabs list
 * and the child views are kept at the same positions, which selectTab and indexOfTabKey rely on.
 */
package c.l.e.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.DisplayUtils;
import app.utils.UserManager;

import c.l.e.entry.NavigationConfig;
import c.l.hz.R;

import com.melneza.baseutils.ImageLoader;
import com.melneza.baseutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout {

    private int indexCount = 0;
    /**
     * Holds tabs in insertion order; after buildTabViews, tab i must correspond to child view i.
     */
    protected List<Tab> tabs = new ArrayList<>();
    private int currentIndex = 0;
    protected int selectedColor;
    protected int unselectedColor;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = getContext().getResources().getColor(R.color.appbox_main_color);
        unselectedColor = getContext().getResources().getColor(R.color.grey_primary);

    }

    /**
     * Entries are appended to the existing tabs, and buildTabViews then rebuilds every view. A
     * null or empty list still triggers the rebuild.
     */
    public void addTabs(List<NavigationConfig.DataBeanX.DataBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                addTab(list.get(i), i);
            }
        }
        buildTabViews();
    }

    private void addTab(NavigationConfig.DataBeanX.DataBean dataBean,int index) {
        // Only the known keys produce a tab and any other key is skipped, so tab positions can
        // differ from positions in the config list.
        int i = -1;
        // getTabKey must not return null, since a switch on a null String throws
        // NullPointerException. Unknown keys leave i at -1, and the second switch then adds
        // nothing.
        switch (dataBean.getTabKey()) {
            case "key_first_page":
                //工具页
                i = 0;
                break;
            case "key_game_page":
                //游戏页面
                i = 1;
                break;
            case "key_task_page":
                //任务页面
                i = 2;
                break;
            case "key_joy_page":
                //娱乐页面
                i = 3;
                break;
            case "key_my_page":
                //我的页面
                i = 4;
                break;
        }
        // Each case pairs the key's bundled selected and normal drawables with the config's image
        // URLs. The config index is stored here, but buildTabViews later replaces it with the
        // tab's position.
        switch (i) {
            case 0:
                Tab tab0 = new Tab(dataBean.getTabName(),
                        R.drawable.tools,
                        R.drawable.tools_narmal,
                        dataBean.getSelectedRes(), dataBean.getUnSelectedRes());
                tab0.index = dataBean.getIndex();
                tab0.tabKey = dataBean.getTabKey();
                tabs.add(tab0);
                break;
            case 1:
                Tab tab1 = new Tab(dataBean.getTabName(),
                        R.drawable.game,
                        R.drawable.game_narmal,
                        dataBean.getSelectedRes(), dataBean.getUnSelectedRes());
                tab1.index = dataBean.getIndex();
                tab1.tabKey = dataBean.getTabKey();
                tabs.add(tab1);
                break;
            case 2:
            case 3:
            case 4:
                // Picks the drawable pair from the key's number; for example, 3 gives joy and
                // joy_narmal, and 4 gives my and my_narmal.
                int[] res = i == 2 ? new int[]{R.drawable.task, R.drawable.task_narmal}
                        : i == 3 ? new int[]{R.drawable.joy, R.drawable.joy_narmal} : new int[]{R.drawable.my, R.drawable.my_narmal};
                Tab tab = new Tab(dataBean.getTabName(), res[0], res[1],
                        dataBean.getSelectedRes(), dataBean.getUnSelectedRes());
                tab.index = dataBean.getIndex();
                tab.tabKey = dataBean.getTabKey();
                tabs.add(tab);
                break;
        }
    }


    protected void buildTabViews() {
        // Old child views are removed first, so a rebuild does not leave duplicate tabs in the
        // bar.
        removeAllViews();
        int i = 0;
        for (final Tab tab : tabs) {
            // With a null parent, the root's own layout parameters are dropped, so the weight-1
            // params set below decide the size.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navaiigation_layout, null);
            tab.view = view;
            tab.normalLayout = view.findViewById(R.id.tab_ll_normal);
            tab.normalImage = view.findViewById(R.id.tab_image);
            tab.normalText = view.findViewById(R.id.tab_text);
            tab.selectedLayout = view.findViewById(R.id.tab_ll_big);

            tab.selectedLayout = view.findViewById(R.id.tab_ll_big);
            tab.selectedImage = view.findViewById(R.id.tab_image_big);
            tab.selectedText = view.findViewById(R.id.tab_text_big);
            TextView t = view.findViewById(R.id.tab_text);
            ImageView redPoint = view.findViewById(R.id.red_point);
            TextView redPointTv = view.findViewById(R.id.red_point_tv);
            // All three badge tabs follow the same rule: a count of 0 or less hides both badges,
            // exactly 1 shows a plain dot, and more than 1 shows the number, so a count of 5 shows
            // the text 5.
            if(StringUtils.equals(tab.tabKey,"key_joy_page")){
                if(UserManager.getInstance().getJoyNew() <= 0){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getJoyNew() == 1){
                    redPoint.setVisibility(VISIBLE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getJoyNew() > 1){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(VISIBLE);
                    redPointTv.setText(String.valueOf(UserManager.getInstance().getJoyNew()));
                }
            }
            if(StringUtils.equals(tab.tabKey,"key_task_page")){
                if(UserManager.getInstance().getTaskNew() <= 0){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getTaskNew() == 1){
                    redPoint.setVisibility(VISIBLE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getTaskNew() > 1){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(VISIBLE);
                    redPointTv.setText(String.valueOf(UserManager.getInstance().getTaskNew()));
                }
            }
            if(StringUtils.equals(tab.tabKey,"key_my_page")){
                if(UserManager.getInstance().getMeNew() <= 0){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getMeNew() == 1){
                    redPoint.setVisibility(VISIBLE);
                    redPointTv.setVisibility(GONE);
                } else if(UserManager.getInstance().getMeNew() > 1){
                    redPoint.setVisibility(GONE);
                    redPointTv.setVisibility(VISIBLE);
                    redPointTv.setText(String.valueOf(UserManager.getInstance().getMeNew()));
                }
            }
            t.setText(tab.title);
            tab.selectedText.setText(tab.title);
            // Overwrites the config index with the position in the bar, so clicks and selectTab
            // work with positions, not config order.
            tab.index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting before notifying means the listener already sees the new selection
                    // state.
                    selectTab(tab.index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(tab.index, tab);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(view, lp);
            i++;
        }
        // The first position is selected after every rebuild, whatever was selected before; with
        // no tabs, nothing happens.
        selectTab(0);
    }

    public void selectTab(int index) {
        // Loops over child views but reads tabs at the same positions, relying on the one-to-one
        // order set up by buildTabViews. An index that matches no tab leaves every tab in its
        // normal state.
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Tab tab = tabs.get(i);
                //把选中界面和未选中的分别换出来, 如果ImageLoader中传入了url,则界面变成下载图标,否则仍从本地读取
                if (i == index) {
                    currentIndex = i;
                    tab.selectedLayout.setVisibility(VISIBLE);
                    tab.normalLayout.setVisibility(GONE);
                    // Both states are sized to a quarter of the screen width, for example 270
                    // pixels on a screen 1080 pixels wide.
                    tab.selectedLayout.setMinimumWidth(DisplayUtils.getScreenWidth(getContext()) / 4);
                    // A non-empty URL is loaded through ImageLoader with the bundled drawable
                    // passed alongside it. Without a URL, the bundled drawable is set directly.
                    if (StringUtils.isNotEmpty(tab.selectedUrl)) {
                        ImageLoader.load(tab.selectedImage, tab.selectedUrl, tab.selectedRes);
                    } else {
                        tab.selectedImage.setImageResource(tab.selectedRes);
                    }
                    tab.selectedText.setSelected(true);
                } else {
                    tab.selectedLayout.setVisibility(GONE);
                    tab.normalLayout.setVisibility(VISIBLE);
                    // Fresh params replace the normal layout's own, forcing its width to a quarter
                    // of the screen while its height stays match_parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.width = DisplayUtils.getScreenWidth(this.getContext()) / 4;
                    tab.normalLayout.setLayoutParams(layoutParams);
                    if (StringUtils.isNotEmpty(tab.unselectedUrl)) {
                        ImageLoader.load(tab.normalImage, tab.unselectedUrl, tab.normalRes);
                    } else {
                        tab.normalImage.setImageResource(tab.normalRes);
                    }
                    tab.normalText.setSelected(false);
                }
            }
        }
    }

    public int indexOfTabKey(String tabKey) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            Tab tab = tabs.get(i);
            // Falls back to position 0 when no tab has the key, so callers land on the first tab.
            // A tab with a null key throws here.
            if (tab.tabKey.equals(tabKey)) return i;
        }
        return 0;
    }


    /**
     * Pairs a tab's display data with the views found in its inflated layout; the view fields stay
     * null until buildTabViews runs.
     */
    public class Tab {
        /**
         * Holds the tab's position in the bar after buildTabViews; before that, it holds the index
         * from the config entry.
         */
        public int index;
        public String title;
        public int selectedRes;
        public String selectedUrl;
        public int normalRes;
        public String tabKey;
        public String unselectedUrl;
        public View view;
        public ImageView normalImage;
        public RelativeLayout normalLayout;
        public TextView normalText;
        public ImageView selectedImage;
        public RelativeLayout selectedLayout;
        public TextView selectedText;

        /**
         * selectedUrl and unselectedUrl may be null or empty, in which case selectTab shows the
         * bundled drawables.
         */
        public Tab(String title, int selectedRes, int normalRes, String selectedUrl, String unselectedUrl) {
            this.title = title;
            this.selectedRes = selectedRes;
            this.normalRes = normalRes;
            this.selectedUrl = selectedUrl;
            this.unselectedUrl = unselectedUrl;
        }

    }


    /**
     * Called after the clicked tab has been selected, with the tab's position in the bar.
     */
    public interface OnItemClickListener {
        void onClick(int index, Tab tab);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }


    /**
     * 获取指定位置的tabkey（仅限带badge的页面）
     */
    public String getTabKey(int index) {
        // Only badge tabs return their key, and other keys give an empty string. An index outside
        // tabs throws IndexOutOfBoundsException, and a null key throws from the switch.
        if (tabs != null) {
            Tab tab = tabs.get(index);
            String key = tab.tabKey;
            switch (key) {
                case "key_joy_page":
                    return tab.tabKey;
                case "key_task_page":
                    return tab.tabKey;
                case "key_my_page":
                    return tab.tabKey;
            }
        }
        return "";
    }

    /**
     * 获取tabkey对应的badge的text
     */
    public String getBadgeText(String tabKey) {
        // Maps each badge tab key to its hint text from UserManager. Any other key gives an empty
        // string, and a null key throws from the switch.
        if (tabs != null) {
            switch (tabKey) {
                case "key_joy_page":
                    return UserManager.getInstance().getJoyHint();
                case "key_task_page":
                    return UserManager.getInstance().getTaskHint();
                case "key_my_page":
                    return UserManager.getInstance().getMeHint();
            }
        }
        return "";
    }


}
