/*
 * Wraps one ad bid and presents it as a feed ad. Most getters read the first asset of the bid's
 * native content once AdUtils.isVaild accepts the bid, and otherwise return "", -1, 0 or 2. Uuid,
 * payload and extra info are returned only when AdUtils.isSdkAd holds. registerInteraction records
 * a show at once and wires the click view, so each click goes through AdUtils.adClick with
 * whatever download listener is set at that moment and then notifies the listener.
 */
package com.lannevel.adx.sdk.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.source.adx.AdUtils;
import com.lannevel.adx.sdk.base.model.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.AdTracker;

import java.io.Serializable;

public class FeedAdImpl implements LiquidFeedAd, Serializable {
    private Bid item;
    /**
     * Read by the click handler when the click happens, so a listener set after
     * registerInteraction still applies; if none was set, null is passed to AdUtils.adClick.
     */
    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(Bid item) {
        this.item = item;
    }

    @Override
    public String getUuid(){
        return AdUtils.isSdkAd(item) ? item.getUuid() : null;
    }
    @Override
    public String getPayload(){
        return AdUtils.isSdkAd(item) ? item.getAdSystem() : null;
    }
    @Override
    public String getExtraInfo(){
        return AdUtils.isSdkAd(item) && item.getExtraInfo() != null ? item.getExtraInfo().toString() : null;
    }
    @Override
    public int getMode() {
        // Only the first asset is read; -1 means the item is null or not valid.
        if(item != null && AdUtils.isVaild(item)) {
            return item.getAdmnative().getAssets().get(0).getCreativeType();
        }
        return -1;
    }

    @Override
    public String getTitle() {
        if(item != null && AdUtils.isVaild(item)) {
            String title = item.getAdmnative().getAssets().get(0).getTitle();
            // In debug mode the ad system is appended, e.g. title "Sale" with system "x" becomes
            // "Sale(x)".
            if(AdTool.getAdTool().isDebug()) {
                title = title+"("+item.getAdSystem()+")";
            }
            return title;
        }
        return "";
    }

    @Override
    public String getDescreption() {
        if(item != null && AdUtils.isVaild(item)) {
            return item.getAdmnative().getAssets().get(0).getData();
        }
        return "";
    }

    @Override
    public String getImageUrl() {
        String url = "";
        if(AdUtils.isVaild(item)) {
            Bid.Admnative.Assets.Img img = item.getAdmnative().getAssets().get(0).getImg();
            // img is tried first and img2 is the fallback when img is absent or has an empty url;
            // if both fail the result stays "".
            if(img == null || TextUtils.isEmpty(img.getUrl())) {
                img = item.getAdmnative().getAssets().get(0).getImg2();
            }
            if(img != null && !TextUtils.isEmpty(img.getUrl())) {
                url = img.getUrl();
            }
        }
        return url;
    }

    @Override
    public String getimageUrl2() {
        String url = "";
        if(AdUtils.isVaild(item)) {
            Bid.Admnative.Assets.Img img3 = item.getAdmnative().getAssets().get(0).getImg3();
            if(img3 != null && !TextUtils.isEmpty(img3.getUrl())) {
                url = img3.getUrl();
            }
        }
        return url;
    }

    @Override
    public String getImageUrl3() {
        String url = "";
        if(AdUtils.isVaild(item)) {
            Bid.Admnative.Assets.Img img = item.getAdmnative().getAssets().get(0).getImg4();
            if(img != null && !TextUtils.isEmpty(img.getUrl())) {
                url = img.getUrl();
            }
        }
        return url;
    }

    @Override
    public int getImageScaleType() {
        // 2 is returned when the bid is not valid; otherwise the asset's picLocOpt is returned
        // unchanged.
        int imageType = 2;
        if(AdUtils.isVaild(item)) {
            imageType = item.getAdmnative().getAssets().get(0).getPicLocOpt();
        }
        return imageType;
    }

    @Override
    public int getType() {
        int action = 0;
        if(item != null && AdUtils.isVaild(item)) {
            action = item.getAction();
        }
        return action;
    }

    @Override
    public Bitmap getLogo() {
        Bitmap logo = null;
        // Without a context in AdTool the result is null; otherwise a new bitmap is decoded on
        // every call.
        if(AdTool.getAdTool().getContext() != null) {
            int local = R.mipmap.ad_logo_jg;
            // Only the ad system "huzhong", matched case-insensitively, selects the hz logo; every
            // other system, or a null item, gets the jg logo.
            if(item != null && "huzhong".equalsIgnoreCase(item.getAdSystem())) {
                local = R.mipmap.ad_logo_hz;
            }
            logo = BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), local);
        }
        return logo;
    }


    @Override
    public void registerInteraction(final ViewGroup container, final View clickView, final InteractionListener interactionListener) {
        // Both views are required and checked before anything is recorded, so a bad call records
        // no show.
        if(container == null) {
            throw new IllegalArgumentException("container不能为null");
        }
        if(clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }
        // onAdShow and AdTracker.show run once per registerInteraction call, before any click, so
        // registering the same ad twice records two shows.
        if(interactionListener != null) {
            interactionListener.onAdShow(this);
        }
        if(item != null) {
            AdTracker.show(item);
        }
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled by AdUtils.adClick before the listener's onAdClick is
                // called.
                AdUtils.adClick(clickView, item,0 ,downloadListener);
                if(interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
