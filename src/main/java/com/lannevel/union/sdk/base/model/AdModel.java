package com.lannevel.union.sdk.base.model;

import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.base.constant.AdConstant.AdMode;
import com.lannevel.adx.sdk.base.constant.AdConstant.AdSource;
import com.lannevel.adx.sdk.base.constant.AdConstant.AdType;

import java.io.Serializable;
import java.util.List;

/**
 * One ad result. ttSelfAd or ttRenderAd keeps the TT ad object itself, and the remaining fields
 * hold the data used to display it.
 */
public class AdModel implements Serializable {

    /**
     * TT feed ad data.
     */
    private transient TTFeedAd ttSelfAd;

    /**
     * TT express render ad.
     */
    private transient TTNativeExpressAd ttRenderAd;

    /**
     * An icon.
     */
    private String icon;

    /**
     * ad logo bitmap.
     */
    private transient Bitmap adLogo;

    /**
     * ad cover.
     */
    private String coverImg;

    /**
     * A title.
     */
    private String title;

    /**
     * A description.
     */
    private String desc;

    /**
     * video ad length.
     */
    private double videoDuration;

    /**
     * An button text.
     */
    private String buttonText;

    /**
     * ad image list.
     */
    private List<String> images;

    /**
     * Source platform for advertisements.
     */
    private AdSource source;

    /**
     * state of feed.
     */
    private AdMode feedMode;

    /**
     * ad type.
     */
    private AdType adType;

    /**
     * ready status.
     */
    private boolean isReady;

    /**
     * the app score.
     */
    private int appScore;

    /**
     * the app comment count.
     */
    private int appCommentNum;

    /**
     * the app size.
     */
    private int appSize;

    /**
     * The position of the ad.
     */
    private int poi;

    /**
     * The identity of the ad source.
     */
    private String adSource;

    /**
     * ad real View.
     */
    private transient View adView;

    public int getAppCommentNum() {
        return appCommentNum;
    }

    /**
     * source is the platform enum, while adSource is a separate string identity; each is set on
     * its own, and setting one never changes the other.
     */
    public AdSource getSource() {
        return source;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }

    public String getButtonText() {
        return buttonText;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getIcon() {
        return icon;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public TTNativeExpressAd getTTRenderAd() {
        return ttRenderAd;
    }

    public void setTTRenderAd(TTNativeExpressAd ttRenderAd) {
        this.ttRenderAd = ttRenderAd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * The value goes into poi and is read back through getPoi, since there is no getPosition.
     */
    public void setPosition(int poi) {
        this.poi = poi;
    }

    public void setIsReady(boolean ready) {
        isReady = ready;
    }

    public int getPoi() {
        return poi;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setTTSelfAd(TTFeedAd ttSelfAd) {
        this.ttSelfAd = ttSelfAd;
    }

    public TTFeedAd getTTSelfAd() {
        return ttSelfAd;
    }

    public void setAppScore(int score) {
        this.appScore = score;
    }

    public int getAppScore() {
        return appScore;
    }

    /**
     * @return the ad style attached at the feed
     */
    public AdMode getFeedMode() {
        return feedMode;
    }

    /**
     * Set the style of the feed ad
     *
     * @param feedMode the feedMode to set
     */
    public void setFeedMode(AdMode feedMode) {
        this.feedMode = feedMode;
    }

    /**
     * The list is stored as given with no copy, so later changes by the caller show up through
     * getImageList.
     */
    public void setImageList(List<String> images) {
        this.images = images;
    }

    /**
     * Returns the stored list itself, which is null until setImageList is called.
     */
    public List<String> getImageList() {
        return images;
    }

    /**
     * Set the ad type
     *
     * @param type the ad type
     */
    public void setAdType(AdType type) {
        this.adType = type;
    }

    /**
     * Get the ad type
     *
     */
    public AdType getAdType() {
        return adType;
    }

    /**
     * the source to identify source.
     *
     * @param adSource
     */
    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * Return information identifying the source of the ad.
     */
    public String getAdSource() {
        return adSource;
    }

    public void setAppCommentNum(int commentNum) {
        this.appCommentNum = commentNum;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public int getAppSize() {
        return appSize;
    }

    @Override
    public String toString() {
        // The label reads AdMode, and the output leaves out ttSelfAd, images, feedMode, adType,
        // the app fields, adSource and adView.
        return "AdMode{" +
                "ttRenderAd=" + ttRenderAd +
                ", icon='" + icon + '\'' +
                ", adLogo=" + adLogo +
                ", coverImg='" + coverImg + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", videoDuration=" + videoDuration +
                ", buttonText='" + buttonText + '\'' +
                ", poi=" + poi +
                ", source=" + source +
                ", isReady=" + isReady +
                '}';
    }

    /**
     * The model keeps a reference to the view, and through it the view's Context, for as long as
     * the model lives.
     */
    public void setAdView(View nativeCell) {
        adView=nativeCell;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Starts false, and only setShow changes it.
     */
    private boolean isShow = false;
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

}
