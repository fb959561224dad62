/*
 * Wraps an ad-union SDK behind a lazily created singleton. initAdSdk registers three network app
 * keys and the channel. initFeedSlot sizes and builds a feed slot, then preloads. loadFeedAd
 * serves feed ads from a synchronous load or from a shared cache that async callbacks fill.
 * showRewardVideo loads and shows a rewarded video, reporting each stage to StatTracker and to a
 * RewardAdListener. Slot ids and app keys come from literal-comparison chains, and updateSlotIds
 * resets the ids before each slot is built; initFeedSlot must run before loadFeedAd, whose slot
 * and size fields are otherwise null or zero.
 */
package c.l.e.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import c.l.e.GameApplication;
import c.l.e.tracking.ActParams;
import c.l.e.tracking.StatTracker;
import app.utils.DisplayUtils;

import com.melneza.baseutils.GlobalConfig;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {

    private static float widthRatio = 0.79f;
    private static float heightRatio = 0.37f;

    /**
     * Callbacks for showRewardVideo. Each method receives the callbackArg passed to
     * showRewardVideo, not an SDK status. onClose also carries whether a successful reward
     * verification arrived before the close.
     */
    public interface RewardAdListener {
        void onAdShow(String ad_status);
        void onReward(String ad_status);
        void onClose(String ad_status, boolean reward);
        void onError(String ad_status);
    }

    /**
     * Created on the first getInstance call and shared by every caller afterward.
     */
    private static AdManager instance = null;

    /**
     * Holds the most recent feed ad, from either a synchronous load or the first item of an async
     * load whose view was non-null. loadFeedAd returns it as a last resort.
     */
    private UnionFeedAd feedAd;
    /**
     * Default slot ids. updateSlotIds overwrites both before initFeedSlot, showRewardVideo or
     * loadRewardVideo build a slot.
     */
    private int feedSlotId = 44001;
    /**
     * Express view size in pixels. initFeedSlot sets it, and loadFeedAd reuses it for its async
     * fallback slot.
     */
    private int feedWidth;
    private int feedHeight;
    private int rewardSlotId = 42100;

    /**
     * Three-ad slot built by initFeedSlot; the synchronous load in loadFeedAd reads it.
     */
    private UnionAdSlot feedSlot;




    // 缓存图文广告
    private List<UnionFeedAd> cachedFeedAds = new ArrayList<>();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void initAdSdk() {
        // Clears the feed cache so ads from an earlier initialization are not served. Then
        // initializes the SDK with the keys from the three getters and the GlobalConfig channel,
        // bound to the application context.
        cachedFeedAds.clear();

        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setAppKey("tt", getTtAppKey())
                .setAppKey("gdt", getGdtAppKey())
                .setAppKey("smb", getSmbAppKey())
                .setChannel(GlobalConfig.getInstance().getChannel())
                .setContext(GameApplication.getApplication())
                .build());
    }

    /**
     * Picks the reward and feed slot ids by comparing the literal "c.l.hz" with one literal per
     * branch. With these literals only the "c.l.hz" branch matches, giving rewardSlotId 82100 and
     * feedSlotId 84001, so the else defaults 42100 and 44001 are not reached.
     */
    public void updateSlotIds(){

        if (TextUtils.equals("c.l.hz", "c.l.fd")){
            rewardSlotId = 102100;
            feedSlotId = 104001;
        }else if (TextUtils.equals("c.l.hz", "c.l.kh")){
            rewardSlotId = 112100;
            feedSlotId = 114001;
        }else if (TextUtils.equals("c.l.hz", "c.l.ds")){
            rewardSlotId = 92100;
            feedSlotId = 94001;
        }else if (TextUtils.equals("c.l.hz", "c.l.hz")){
            rewardSlotId = 82100;
            feedSlotId = 84001;
        }else if (TextUtils.equals("c.l.hz", "c.l.qs")){
            rewardSlotId = 122100;
            feedSlotId = 124001;
        }else if (TextUtils.equals("c.l.hz", "com.game.trmoney")){
            rewardSlotId = 182100;
            feedSlotId = 184001;
        }else if (TextUtils.equals("c.l.hz", "com.game.qcmoney")){
            rewardSlotId = 172100;
            feedSlotId = 174001;
        }else if (TextUtils.equals("c.l.hz", "com.game.virus")){
            rewardSlotId = 192100;
            feedSlotId = 194001;
        }else if (TextUtils.equals("c.l.hz", "com.game.virusxxx")){
            rewardSlotId = 202100;
            feedSlotId = 204001;
        }else{
            rewardSlotId = 42100;
            feedSlotId = 44001;
        }
    }

    /**
     * Must run before loadFeedAd, which reads feedSlot, feedWidth and feedHeight. Example: a
     * 1080×1920 screen gives a 1055×710 slot (1920 × 0.37 = 710.4, truncated).
     */
    public void initFeedSlot(Context curActivity) {
        // Refreshes the slot ids first so the slot below is built with the selected feedSlotId.
        updateSlotIds();
        feedWidth = DisplayUtils.getScreenSize(curActivity)[0]-25;
        feedHeight = DisplayUtils.getScreenSize(curActivity)[1];

        // Only the height is scaled by a ratio; the width stays the full screen width less 25
        // pixels.
        feedHeight = (int) (feedHeight* heightRatio);

        // Asks for three ads per load, using template 100 at the computed express size.
        feedSlot = new UnionAdSlot.Builder()
                .setSlotId(feedSlotId)
                .setAdCount(3)
                .setExpressViewSize(feedWidth, feedHeight)
                .setTemplate(100)
                .build();


        // Preloads right away so that a later loadFeedAd call can find an ad or a cache entry.
        AdManager.getInstance().loadFeedAd();
    }

    /**
     * Returns a feed ad in this order: a synchronous load from feedSlot, which is also cached;
     * otherwise the first cached ad with a non-null view; otherwise the previous feedAd, which may
     * be null. When the synchronous load gives null, an async one-ad load also starts, and its
     * result reaches the cache only when its callback runs. Example: if the sync load is null and
     * the cache holds A (view null) and B (view set), the result is B.
     */
    public UnionFeedAd loadFeedAd() {
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);

        if (feedAd != null) {
            Log.e("AdLiquid", "图文广告预加载成功：");
            cachedFeedAds.add(feedAd);
            return feedAd;
        }
        // The fallback slot asks for a single ad, with the same id and size as feedSlot.
        UnionAdSlot asyncFeedSlot = new UnionAdSlot.Builder()
                .setSlotId(feedSlotId)
                .setAdCount(1)
                .setExpressViewSize(feedWidth, feedHeight)
                .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(asyncFeedSlot, new UnionFeedAd.UnionFeedAdListener() {
            @Override public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid", "图文广告异步加载成功：list.size() " + list.size());
                    // The async path skips an ad that has no view, so such an ad is neither cached
                    // nor made the current feedAd.
                    if(list.get(0).getView() != null) {
                        cachedFeedAds.add(list.get(0));
                        feedAd = list.get(0);
                    }
                    Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.size() " + cachedFeedAds.size());
                }
            }

            // Load errors are ignored; the caller then gets a cached ad or the previous feedAd.
            @Override public void onError(int code, String errorMessage) {

            }
        });

        // Views are checked again here because the synchronous path caches its ad without a view
        // check.
        if (cachedFeedAds.size() >0){
            for (int i = 0; i < cachedFeedAds.size(); i++){
                Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.get(i).getView() "+cachedFeedAds.get(i).getView());
                if(cachedFeedAds.get(i).getView() != null){
                    return cachedFeedAds.get(i);
                }
            }
        }

        return feedAd;
    }


    /**
     * Loads a rewarded video for rewardSlotId in orientation 1 and shows it in curActivity once it
     * loads. Every outcome tracks an event tagged with clickFrom and calls the listener with
     * callbackArg. onError covers a load error, a null ad or a playback error; onAdShow fires on
     * display; onReward fires only after successful verification; onClose carries the reward flag.
     * A null listener only suppresses the callbacks.
     */
    public void showRewardVideo(final RewardAdListener listener, final Activity curActivity, final String callbackArg, final String clickFrom) {
        // A one-element array lets the anonymous callbacks set a flag that onAdClose later reads.
        // It starts false, so a close with no successful verify reports no reward.
        final boolean reward[] = {false};
        StatTracker.trackEvent("b_ad_start", ActParams.buildActParams(null, null, null, null, null));
        // Resets the slot ids so rewardSlotId matches the current selection before the slot is
        // built.
        updateSlotIds();
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(rewardSlotId)
                .setOrientation(1)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override public void onError(int ad_code, String ad_msg) {
                        Log.e("AdLiquid", "错误吗：" + ad_code + " | " + ad_msg);
                        HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                        params.put("ad_status", "onError");
                        // The error message, not the numeric code, is stored under the error_code
                        // key.
                        params.put("ad_status_error_code", ad_msg);
                        params.put("click_from", clickFrom);
                        StatTracker.trackEvent("b_look_video_onaderror", params);

                        if (listener != null) {
                            listener.onError(callbackArg);
                            Log.e("AdLiquid", "onVideoError ==onError ");
                        }
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        if (ad != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                                    params.put("scence_ad_click", "app");
                                    params.put("click_from", clickFrom);
                                    StatTracker.trackEvent("b_look_video_onadshow", params);
                                    if (listener != null) {
                                        listener.onAdShow(callbackArg);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");

                                }

                                @Override
                                public void onAdVideoBarClick() {
                                }

                                @Override
                                public void onAdClose() {
                                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                                    params.put("ad_status", "onAdClose");
                                    params.put("click_from", clickFrom);
                                    StatTracker.trackEvent("b_look_video_onadclose", params);
                                    if (listener != null) {
                                        // Reports whatever onRewardVerify had recorded by the time
                                        // of the close; a verify that arrived after the close
                                        // would leave this false.
                                        listener.onClose(callbackArg, reward[0]);
                                    }
                                    Log.e("AdLiquid", "onClose == ");//触发回调

                                }

                                @Override
                                public void onVideoComplete() {
                                    //播放完成
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError() {
                                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                                    params.put("ad_status", "onVideoError");
                                    params.put("click_from", clickFrom);
                                    StatTracker.trackEvent("b_look_video_onadvideoerror", params);
                                    if (listener != null) {
                                        listener.onError(callbackArg);
                                    }
                                    Log.e("AdLiquid", "onVideoError == ");

                                }

                                @Override
                                public void onRewardVerify(boolean b, int i, String s) {
                                    // The flag is set only when the verify callback reports
                                    // success.
                                    if (b) {
                                        reward[0] = true;
                                    }
                                    HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                                    params.put("ad_status", "onRewardVerify");
                                    params.put("click_from", clickFrom);
                                    StatTracker.trackEvent("b_look_video_onreward", params);
                                    if (listener != null && b) {
                                        listener.onReward(callbackArg);
                                    }
                                    Log.e("AdLiquid", "onReward == b " + b);

                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            // The interaction listener is attached before showing, so display,
                            // reward and close events all reach it.
                            ad.showRewardVideoAd(curActivity);
                        } else {
                            // A load that succeeds with a null ad is tracked under the same event
                            // as a load failure, with ad_status noAd.
                            HashMap<String, String> params = ActParams.buildActParams(null, null, null, null, null);
                            params.put("ad_status", "noAd");
                            params.put("click_from", clickFrom);
                            StatTracker.trackEvent("b_look_video_onaderror", params);
                            if (listener != null) {
                                listener.onError(callbackArg);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError ");

                        }
                    }
                }
        );

    }

    /**
     * Loads from the same slot as showRewardVideo but hands the raw SDK listener to the caller,
     * who must show the ad. Only the click event is tracked here; there is no per-stage tracking.
     */
    public void loadRewardVideo(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        updateSlotIds();
        StatTracker.trackEvent("b_click_look_video_plugin", ActParams.buildActParams(null, null, null, null, null));
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(rewardSlotId)
                .setOrientation(1)
                .build();

        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(adSlot, listener);
    }



    /**
     * Uses the same literal-comparison chain as updateSlotIds, so with these literals it returns
     * the HZ key. The default is returned only when no branch matches.
     */
    public String getTtAppKey(){
        String appKey = "TT_APP_ID_DEFAULT";

        if (TextUtils.equals("c.l.hz", "c.l.fd")){
            appKey = "TT_APP_ID_FD";
        }else if (TextUtils.equals("c.l.hz", "c.l.kh")){
            appKey = "TT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.hz", "c.l.ds")){
            appKey = "TT_APP_ID_DS";
        }else if (TextUtils.equals("c.l.hz", "c.l.hz")){
            appKey = "TT_APP_ID_HZ";
        }else if (TextUtils.equals("c.l.hz", "c.l.qs")){
            appKey = "TT_APP_ID_QS";
        }else if (TextUtils.equals("c.l.hz", "com.game.trmoney")){
            appKey = "TT_APP_ID_TRMONEY";
        }else if (TextUtils.equals("c.l.hz", "com.game.qcmoney")){
            appKey = "TT_APP_ID_QCMONEY";
        }else if (TextUtils.equals("c.l.hz", "com.game.virus")){
            appKey = "TT_APP_ID_VIRUS";
        }else if (TextUtils.equals("c.l.hz", "com.game.virusxxx")){
            appKey = "TT_APP_ID_VIRUSXXX";
        }

        return appKey;
    }
    /**
     * The qs branch keeps the default key; every other branch returns its own key, as getTtAppKey
     * does.
     */
    public String getSmbAppKey(){

        String appKey = "SMB_APP_KEY_DEFAULT";

        if (TextUtils.equals("c.l.hz", "c.l.fd")){
            appKey = "SMB_APP_KEY_FD";
        }else if (TextUtils.equals("c.l.hz", "c.l.kh")){
            appKey = "SMB_APP_KEY_KH";
        }else if (TextUtils.equals("c.l.hz", "c.l.ds")){
            appKey = "SMB_APP_KEY_DS";
        }else if (TextUtils.equals("c.l.hz", "c.l.hz")){
            appKey = "SMB_APP_KEY_HZ";
        }else if (TextUtils.equals("c.l.hz", "c.l.qs")){
            // 使用默认值
        }else if (TextUtils.equals("c.l.hz", "com.game.trmoney")){
            appKey = "SMB_APP_KEY_TRMONEY";
        }else if (TextUtils.equals("c.l.hz", "com.game.qcmoney")){
            appKey = "SMB_APP_KEY_QCMONEY";
        }else if (TextUtils.equals("c.l.hz", "com.game.virus")){
            appKey = "SMB_APP_KEY_VIRUS";
        }else if (TextUtils.equals("c.l.hz", "com.game.virusxxx")){
            appKey = "SMB_APP_KEY_VIRUSXXX";
        }

        return appKey;
    }
    /**
     * The trmoney, qcmoney, virus and virusxxx branches all return the KH key rather than a key of
     * their own.
     */
    public String getGdtAppKey(){
        String appKey = "GDT_APP_ID_DEFAULT";

        if (TextUtils.equals("c.l.hz", "c.l.fd")){
            appKey = "GDT_APP_ID_FD";
        }else if (TextUtils.equals("c.l.hz", "c.l.kh")){
            appKey = "GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.hz", "c.l.ds")){
            appKey = "GDT_APP_ID_DS";
        }else if (TextUtils.equals("c.l.hz", "c.l.hz")){
            appKey = "GDT_APP_ID_HZ";
        }else if (TextUtils.equals("c.l.hz", "c.l.qs")){
            appKey = "GDT_APP_ID_QS";
        }else if (TextUtils.equals("c.l.hz", "com.game.trmoney")){
            appKey = "GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.hz", "com.game.qcmoney")){
            appKey = "GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.hz", "com.game.virus")){
            appKey = "GDT_APP_ID_KH";
        }else if (TextUtils.equals("c.l.hz", "com.game.virusxxx")){
            appKey = "GDT_APP_ID_KH";
        }

        return appKey;
    }



}
