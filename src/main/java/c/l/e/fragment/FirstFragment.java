/*
 * Builds the home dashboard: a grid of eight tool tiles, each opening its own activity, above a
 * line whose privacy-policy and user-agreement links open the matching pages. onCreateView
 * inflates the layout, fills the grid, starts the card's entrance animation and builds the link
 * text. Whenever the page becomes visible, the account info and the coin count in the title bar
 * are refreshed.
 */
package c.l.e.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import c.l.e.home.HomeActivity;
import c.l.e.home.activity.chooseproblem.ChooseProblemMainActivity;
import c.l.e.home.activity.htmlget.HtmlGetMainActivity;
import c.l.e.home.activity.qrcodevisitacard.QRCodeVisitingCardMainActivity;
import c.l.e.home.activity.radix.RadixMainActivity;
import c.l.e.home.activity.randomnumber.RandomNumberMainActivity;
import c.l.e.home.activity.ruler.RulerMainActivity;
import app.utils.UserManager;
import app.utils.WebPolicyPages;
import c.l.e.views.TitleView;
import c.l.hz.R;

import com.melneza.baseutils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页界面
 */

public class FirstFragment extends BaseFragment {

    private GridView gridView;
    private CardView cardView;
    /**
     * Tile icons; the index matches the same index in titles and the grid position handled in the
     * click switch, so the three must change together.
     */
    private int[] iconIds = {R.drawable.dashboard_weather, R.drawable.dashboard_torch, R.drawable.dashboard_ruler,
            R.drawable.dashboard_html, R.drawable.dashboard_random, R.drawable.dashboard_binary, R.drawable.dashboard_visit_card, R.drawable.dashboard_choose};
    /**
     * Must have at least as many entries as iconIds, since the loop indexes both with the icon
     * count.
     */
    private String[] titles = {"天气", "手电筒", "直尺", "网页源码获取", "随机数生成", "进制转换", "名片/二维码", "选择困难症"};
    private Context context;
    private TitleView titleView2;

    /**
     * context is set before trackPageStart because the animation load there needs it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        titleView2  = view.findViewById(R.id.title_bar);
        gridView = view.findViewById(R.id.dashboard_gv);
        cardView = view.findViewById(R.id.dashboard_card_view);
        trackPageStart();
        final TextView textView7 = view.findViewById(R.id.user_privacy);
        // The link line reads "authorising use means agreeing to" followed by the two linked
        // titles joined by "and".
        final SpannableString spannableString1 = new SpannableString("授权使用即代表同意");
        final SpannableString spannableString2 = new SpannableString("《隐私协议》");
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("bobge", "close openPop");
                WebPolicyPages.showPrivacyPolicy(getActivity());
            }

            // Calls super first, then replaces the default link color with a fixed one and removes
            // the underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#EF7C76"));
                ds.setUnderlineText(false);

            }
        }, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableString spannableString3 = new SpannableString("《用户协议》");
        spannableString3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("bobge", "close openPop");
                WebPolicyPages.showUserAgreement(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#EF7C76"));
                ds.setUnderlineText(false);

            }
        }, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending Spannables keeps their spans, so only the two titles react to taps.
        textView7.append(spannableString1);
        textView7.append(spannableString2);
        textView7.append("和");
        textView7.append(spannableString3);
        // 必须设置，不设置没反应
        textView7.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    /**
     * Fills the grid, then attaches the entrance animation to the card.
     */
    private void trackPageStart() {
        //设置gridView的各类项
        setupGridAdapter();
        trackPageEnd();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void trackPageEnd() {
        // setAnimation only attaches the animation; it runs when the card is next drawn.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_down_up_show);
        cardView.setAnimation(animation);
    }

    private void setupGridAdapter() {
        int radius = iconIds.length;
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        // Builds one map per tile with the keys SimpleAdapter binds to the image and title views
        // below.
        for (int i = 0; i < radius; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", iconIds[i]);
            item.put("ItemTitle", titles[i]);
            data.add(item);
        }
        SimpleAdapter sa = new SimpleAdapter(getActivity(),
                data,
                R.layout.dashboard_grid_view_item,
                new String[]{"ItemImage", "ItemTitle"},
                new int[]{R.id.dashboard_item_image, R.id.dashboard_item_title});
        gridView.setAdapter(sa);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //事件监听
                Handler handler = new Handler();
                // A zero delay still defers the navigation until the current click dispatch has
                // returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (position) {
                            case 0:
                                /*天气*/
                                navigateTo(c.l.e.home.activity.weather.MainActivity.class);
                                break;
                            case 1:
                                /*手电筒*/
                                navigateTo(c.l.e.home.activity.torch.MainActivity.class);
                                break;
                            case 2:
                                /*直尺*/
                                navigateTo(RulerMainActivity.class);
                                break;
                            case 3:
                                /*网页源码*/
                                navigateTo(HtmlGetMainActivity.class);
                                break;
                            case 4:
                                /*随机数*/
                                navigateTo(RandomNumberMainActivity.class);
                                break;
                            case 5:
                                /*进制转换*/
                                navigateTo(RadixMainActivity.class);
                                break;
                            case 6:
                                /*二维码*/
                                navigateTo(QRCodeVisitingCardMainActivity.class);
                                break;
                            case 7:
                                /*选择困难症*/
                                navigateTo(ChooseProblemMainActivity.class);
                                break;
                            case 8:
                                navigateTo(HomeActivity.class);
                                break;
                            default:
                                break;
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Starts the given activity from this fragment's activity with no extras.
     */
    private void navigateTo(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the shown state triggers the refresh; the title bar is null-checked because the
        // hint can arrive before onCreateView.
        if(isVisibleToUser) {
            UserManager.getInstance().refreshAccountInfo();
            if(titleView2!=null){
                titleView2.updateCoin();
            }
        }
    }
}
