/*
 * Shared ADX plumbing: checkAdConfig gives a code for whether ads may be requested, loadBids posts
 * a JSON request for a slot and turns the reply into valid bids, and click opens a tapped bid by
 * deep link or in the in-app web page. Each valid bid is remembered with its request params in a
 * weak map, so later clicks and show tracking report against the right slot; the last clicked ad
 * is kept for the landing page. The rest read landing-page settings from the AdxManager's config.
 */
package com.lannevel.adx.sdk.source.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.model.AdCommonItem;
import com.lannevel.adx.sdk.base.model.AdItem;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.NetUtils;
import com.lannevel.adx.sdk.source.adx.ui.X5WebViewActivity;
import com.lannevel.adx.sdk.tracker.AdTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** ADX ads: config check, bid request, clicks and landing pages. */
public class AdUtils {
    private static final String BID_URL = "http://adx-api.example/sdk/bid";

    /** Each loaded bid's request, for the trackers of its clicks. */
    private static final Map<AdItem.Bid, AdRequestParams> requests = new WeakHashMap<>();
    /**
     * Set by every click that passes isVaild; cleared only by clearAD.
     */
    private static AdCommonItem lastClickedAd;

    /**
     * For each reply, loadBids calls exactly one of these, and onBids always gets a non-empty
     * list.
     */
    public interface BidListener {
        void onBids(List<AdItem.Bid> bids);

        void onNoBid(int code, String msg);
    }

    /** 0 when ads may be requested; 40001 no config, 40002 ads off, 40006 config not parsed. */
    public static int checkAdConfig(AdConfig config) {
        // Checks run in this order, so a config both unparsed and disabled returns 40006, not
        // 40002.
        if (config == null) {
            return 40001;
        }
        if (config.getAdSetting() == null || config.getAdSetting().getData() == null) {
            return 40006;
        }
        if (!config.isAdEnable()) {
            return 40002;
        }
        return 0;
    }

    /** Asks the ad server for up to count bids for the request's slot. */
    public static void loadBids(final AdRequestParams params, AdConfig config, int count, final BidListener listener) {
        // The slot's ADX entry supplies the unit id; without one the slot id is sent as the unit
        // id, e.g. slot 12 gives unit "12".
        AdSetting.Data.As.Sl.So so = config.getAdxMap().get(params.getSlotId());
        params.setSource("adx");
        params.setUnitId(so != null ? so.getSi() : String.valueOf(params.getSlotId()));
        // Reported before the network call, so every attempt counts, failed ones included.
        AdTracker.onRealSlotEvent(params);
        Context context = AdTool.getAdTool().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("slot_id", params.getSlotId());
            json.put("unit_id", params.getUnitId());
            json.put("ad_count", count);
            json.put("req_from", params.getReqFrom());
            json.put("render", String.valueOf(params.getRender()));
            json.put("orientation", params.getOrientation());
            json.put("support_video", params.isSupportVideo());
            // putOpt skips null values, so unset optional fields are left out of the body rather
            // than sent as null.
            json.putOpt("yid", params.getYid());
            json.putOpt("is_plugin", params.getIsPlugin());
            json.putOpt("device_type", params.getDeviceType());
            json.putOpt("gender", params.getGender());
            json.putOpt("user_id", AdTool.getAdTool().getAdxManager().getCurrentUserId());
            json.putOpt("latitude", params.getLatitude());
            json.putOpt("longitude", params.getLongitude());
            json.putOpt("accuracy", params.getAccuracy());
            json.putOpt("geo_time", params.getGeoTime());
            json.put("device_id", GlobalConfig.getDeviceId(context));
            json.put("pkg", GlobalConfig.getPackName(context));
            json.put("os", GlobalConfig.getOsv());
            json.put("model", GlobalConfig.getModel());
            json.put("brand", GlobalConfig.getBrand());
            json.put("connection_type", NetUtils.getNetWorkType(context));
        } catch (JSONException ignored) {
        }
        NetUtils.post(BID_URL, json.toString(), new NetUtils.Callback() {
            @Override
            public void onResult(String body) {
                // A null body counts as a failed request; a body with no valid bid counts as no
                // fill.
                List<AdItem.Bid> bids = new ArrayList<>();
                try {
                    AdItem item = body == null ? null : new Gson().fromJson(body, AdItem.class);
                    if (item != null && item.getBid() != null) {
                        for (AdItem.Bid bid : item.getBid()) {
                            // Invalid bids are dropped; each kept bid gets the request's
                            // orientation, a creation time and an entry in requests.
                            if (isVaild(bid)) {
                                bid.setOrientation(params.getOrientation());
                                bid.setCreateTime(System.currentTimeMillis());
                                requests.put(bid, params);
                                bids.add(bid);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    L.e("自售广告解析失败:" + e);
                }
                // A null body gives error "3" and code 40003; any other empty result, a body Gson
                // could not parse included, gives "4" and 40004.
                if (bids.isEmpty()) {
                    params.setErrorCode(body == null ? "3" : "4");
                    params.setErrorMessage(body == null ? "自售广告请求失败" : "自售广告无填充");
                    AdTracker.onNoFillEvent(params);
                    listener.onNoBid(body == null ? 40003 : 40004, params.getErrorMessage());
                } else {
                    // The request takes the first bid's uuid even when several came back, so fill
                    // and later events carry that id.
                    params.setUuid(bids.get(0).getUuid());
                    AdTracker.onFillEvent(params);
                    listener.onBids(bids);
                }
            }
        });
    }

    public static AdRequestParams getRequestParams(AdItem.Bid bid) {
        return requests.get(bid);
    }

    /** A bid sent to this SDK: it carries its own id. */
    public static boolean isSdkAd(AdItem.Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getUuid());
    }

    /** A bid with something to show. */
    public static boolean isVaild(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty() && bid.getAdmnative().getLink() != null;
    }

    /** A tap on view opens the ad (where: 0 the bottom bar, 1 the cover). */
    public static void bindData(View view, final AdCommonItem item, String payload, final int where) {
        if (view == null || item == null) {
            return;
        }
        // Replaces any earlier click listener on the view; the click uses the view's own context.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v.getContext(), item, where);
            }
        });
    }

    /** Opens a feed ad's bid. */
    public static void adClick(View view, AdItem.Bid bid, int where, LiquidAdDownloadListener downloadListener) {
        // A bid with no recorded request still opens, with fresh params and their slot id.
        AdRequestParams params = requests.get(bid);
        if (params == null) {
            params = new AdRequestParams();
        }
        click(view.getContext(), new AdCommonItem(bid, params.getSlotId(), params), where);
    }

    private static void click(Context context, AdCommonItem item, int where) {
        // An item failing isVaild is ignored before anything is recorded, so lastClickedAd and the
        // trackers see only openable ads.
        if (!isVaild(item.nativeAdItem)) {
            return;
        }
        lastClickedAd = item;
        AdItem.Bid bid = item.nativeAdItem;
        AdItem.Bid.Admnative.Link link = bid.getAdmnative().getLink();
        if (item.adRequestParams != null) {
            // where becomes the click type before the click event, so the report carries 0 for the
            // bottom bar or 1 for the cover.
            item.adRequestParams.setClickType(where);
            AdTracker.onClickEvent(item.adRequestParams);
        }
        // Click tracker links are called for every valid click, whether it then opens a deep link,
        // a web page or nothing.
        AdTracker.trackCompleteAction(link.getClicktrackers(), item.slotId);
        // The deep link is tried first; if starting it fails, the error is logged and the web URL
        // is used instead.
        if (!TextUtils.isEmpty(link.getDeeplink())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getDeeplink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                L.e("deeplink打开失败:" + e);
            }
        }
        if (TextUtils.isEmpty(link.getUrl())) {
            return;
        }
        // The first asset gives the page title and description; isVaild ensured the list is not
        // empty.
        AdItem.Bid.Admnative.Assets assets = bid.getAdmnative().getAssets().get(0);
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", link.getUrl());
        intent.putExtra("from", "adx");
        // Link action 5 sets the download tag to 1; every other action sets -1.
        intent.putExtra(X5WebViewActivity.key_download_tag, link.getAction() == 5 ? 1 : -1);
        intent.putExtra(X5WebViewActivity.key_packageName, link.getPackageName());
        intent.putExtra(X5WebViewActivity.key_schemeSupport, true);
        intent.putExtra("slot_id", String.valueOf(item.slotId));
        intent.putExtra("adx_id", String.valueOf(bid.getAdmnative().getAdId()));
        intent.putExtra("title", assets.getTitle());
        intent.putExtra("description", assets.getData());
        // The view's context may be an activity; any other context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The score picture for an app's star rating (0 to 5). */
    public static int matchMarketScore(int star) {
        // Stars 0 and 1 share the first picture; anything above 4 or below 0 falls to the default,
        // e.g. 7 or -1 gives ad_market_score_5.
        switch (star) {
            case 0:
            case 1:
                return R.drawable.ad_market_score_1;
            case 2:
                return R.drawable.ad_market_score_2;
            case 3:
                return R.drawable.ad_market_score_3;
            case 4:
                return R.drawable.ad_market_score_4;
            default:
                return R.drawable.ad_market_score_5;
        }
    }

    public static AdCommonItem getLastClickedAd() {
        return lastClickedAd;
    }

    public static void clearAD() {
        lastClickedAd = null;
    }

    /** How long (ms) a landing page must stay open for the click to count, from the slot's config. */
    public static long getEffectiveTime(int slotId) {
        // The first slot entry matching slotId with a non-null time wins; no config or no match
        // gives 0.
        AdConfig config = AdTool.getAdTool().getAdxManager().getConfig();
        if (config != null) {
            for (AdSetting.Data.As.Sl sl : config.getSl()) {
                if (sl.getSid() == slotId && sl.getEt() != null) {
                    return sl.getEt();
                }
            }
        }
        return 0;
    }

    public static void openExternalBrowser(Context context, String url) {
        // Any failure to start the view intent is logged and swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            L.e("打开浏览器失败:" + e);
        }
    }

    /** Whether the ad lets its page open url: its scheme is one of the ad's jump protocols. */
    public static boolean isJumpAllowed(String url, List<String> jumpProtocol) {
        // Prefix match: protocol "abc:" allows "abc:open" but not "xabc:open"; empty entries are
        // skipped so they cannot match every URL.
        if (url == null || jumpProtocol == null) {
            return false;
        }
        for (String protocol : jumpProtocol) {
            if (!TextUtils.isEmpty(protocol) && url.startsWith(protocol)) {
                return true;
            }
        }
        return false;
    }

    /** URL patterns of form submissions on landing pages, from the config. */
    public static List<String> getFormSubmitPatterns() {
        AdConfig config = AdTool.getAdTool().getAdxManager().getConfig();
        // Null when any level of the config is missing, so callers must handle null as well as a
        // list.
        if (config == null || config.getAdSetting() == null || config.getAdSetting().getData() == null
                || config.getAdSetting().getData().getAs() == null) {
            return null;
        }
        return config.getAdSetting().getData().getAs().getFsp();
    }
}
