/*
 * A serializable, mutable holder for everything attached to one ad request and its outcome. It
 * carries the slot and layout inputs sent out (slot id, orientation, draw size, device and
 * location strings), the filters on which ad source to use, and what comes back (the serving
 * source, error code and message, the ad object, download details). Each field has plain accessors
 * with no checks, so a value reads back exactly as it was last set. A caller fills in the request
 * fields, and the same instance is later updated with the result, so one object follows an ad from
 * load start to display.
 */
package com.lannevel.adx.sdk.base.model;

import com.lannevel.adx.sdk.base.constant.AdConstant;

import java.io.Serializable;

/**
 * Java serialization of an instance writes every non-transient field, so any object stored in
 * adObj or downloadModel must itself be serializable at the time the instance is written.
 */
public class AdRequestParams implements Serializable
{
    //请求参数
    private int slotId;//广告位ID
    /**
     * Held as an int, while the related scenes value is a free-form string; neither is
     * range-checked here.
     */
    private int orientation;//广告样式有关
    private String scenes;//广告样式有关
    private String payload;
    private String gender;//性别
    private String yid;

    /**
     * Starts at the string "0" rather than null, so a caller that never sets it still reads back
     * "0"; reqFrom below is given the same default.
     */
    private String isPlugin = "0";//游戏大厅is_plugin参数
    private String deviceType;
    private String tg_i;
    private String device_id;
    //请求参数

    //游戏大厅参数
    private String reqFrom = "0";
    //游戏大厅参数

    private String is_travel;//位置参数是否开启
    /**
     * This field and is_travel each have two accessor pairs (camel-case and underscore names) that
     * read and write the same storage, so a write through either name is seen through both.
     */
    private String user_id;//用户id
    /**
     * The boolean fields here default to false until a setter is called.
     */
    private boolean isSupportVideo;//允许播放视频

    private boolean isGainSlot;//是否支持ADN广告位获取粘性的属性
    private boolean isCPDSlot;//是CPD广告
    private String latitude;
    private String longitude;
    private String accuracy;
    private String geoTime;
    private String adUnitId;
    private String sign;
    /**
     * The int fields default to 0, so a draw size or request count that was never set reads as 0,
     * not as a missing value.
     */
    private int drawAdReqCount;//drawAd请求次数
    private int drawW;//drawAd 宽度
    private int drawH;//drawAd 高度
    private AdConstant.AdRender render;//视频广告 渲染方式
    /**
     * The use and no-use source filters are separate fields, and nothing here stops both being
     * set, even to the same source.
     */
    private AdConstant.AdSource isUseSource;//过滤使用某个平台
    private AdConstant.AdSource isNoUseSource;//过滤不使用某个平台
    private String mTemp;
    private String selfPackageName;
    /**
     * Held as a raw long with no conversion in this class; any duration worked out from it depends
     * on the caller setting it and webLoadSuccessTime on the same clock.
     */
    private long startTime;//广告位开始加载时间
    private String source;//具体广告展示方:csj\ylh\ks
    private String originalSource;//原始广告位请求方,比如ksyl
    private String reason;//当前广告原始source请求不到的原因描述
    private String errorCode;//广告error
    private String errorMessage;
    private String isRemnant;//穿山甲是否有剩余广告
    private String extraInfo;//渠道额外信息
    private String uuid;//绑定的playerId+手机号码
    private String unitId;//实例adUnitId
    /**
     * Typed as Object so any ad type can be attached; a caller must cast it back to the type it
     * stored.
     */
    private Object adObj;//关联的广告对象
    private String showStatus;//广告展示方式
    private String loadType;//加载方式,主要用于bidding
    /**
     * Set and read by reference, so changes made to the returned model are seen by every holder of
     * this instance.
     */
    private AdDownloadModel downloadModel;//广告下载相关model
    private String downPackageName;//第六方广告下载包名
    private String downAppName;//第六方广告下载app名称
    private String downLink;//第六方广告下载链接
    private String downTitle;//第六方广告下载标题
    private String isApp;//是否是app类型
    private String type;//后台配置的广告类型，如搜索、活动
    private String mode;//活动广告模式
    private String imageUrl;//预缓存需要使用imageurl字段判断
    /**
     * With no setter call the value is 0, which by the rule above means a click on the image
     * region.
     */
    private int clickType;//图片广告点击类型，0：图片区域，其他才为按钮
    private String videoDuration;//视频时长，视频广告类型使用
    private boolean sysInstall;
    private long webLoadSuccessTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public AdConstant.AdRender getRender() {
        return render;
    }

    public void setRender(AdConstant.AdRender render) {
        this.render = render;
    }

    public int getDrawW() {
        return drawW;
    }

    public void setDrawW(int drawW) {
        this.drawW = drawW;
    }

    public int getDrawH() {
        return drawH;
    }

    public void setDrawH(int drawH) {
        this.drawH = drawH;
    }

    public int getDrawAdReqCount() {
        return drawAdReqCount;
    }

    public void setDrawAdReqCount(int drawAdReqCount) {
        this.drawAdReqCount = drawAdReqCount;
    }

    public AdConstant.AdSource getIsUseSource() {
        return isUseSource;
    }

    public void setIsUseSource(AdConstant.AdSource isUseSource) {
        this.isUseSource = isUseSource;
    }

    public AdConstant.AdSource getIsNoUseSource() {
        return isNoUseSource;
    }

    public void setIsNoUseSource(AdConstant.AdSource isNoUseSource) {
        this.isNoUseSource = isNoUseSource;
    }

    /**
     * Boolean accessors follow the bean pattern of an is-getter paired with a setter that drops
     * the "is" prefix, so the setter for isCPDSlot is setCPDSlot.
     */
    public boolean isCPDSlot() {
        return isCPDSlot;
    }

    public void setCPDSlot(boolean CPDSlot) {
        isCPDSlot = CPDSlot;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * The matching getYid accessor sits further down; both touch the one yid field.
     */
    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getClickType() {
        return clickType;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getDownPackageName() {
        return downPackageName;
    }

    public void setDownPackageName(String downPackageName) {
        this.downPackageName = downPackageName;
    }

    public String getDownAppName() {
        return downAppName;
    }

    public void setDownAppName(String downAppName) {
        this.downAppName = downAppName;
    }

    public String getDownLink() {
        return downLink;
    }

    public void setDownLink(String downLink) {
        this.downLink = downLink;
    }

    public String getDownTitle() {
        return downTitle;
    }

    public void setDownTitle(String downTitle) {
        this.downTitle = downTitle;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public AdDownloadModel getDownloadModel() {
        return downloadModel;
    }

    public void setDownloadModel(AdDownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    /**
     * Camel-case alias of getIs_travel; both read the is_travel field.
     */
    public String getIsTravel() {
        return is_travel;
    }

    /**
     * Writes the same field as setIs_travel, so the last call through either name wins.
     */
    public void setIsTravel(String is_travel) {
        this.is_travel = is_travel;
    }

    /**
     * Camel-case alias of getUser_id; both read the user_id field.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public void setIsRemnant(String isRemnant) {
        this.isRemnant = isRemnant;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    public String getIsPlugin() {
        return isPlugin;
    }

    public void setIsPlugin(String isPlugin) {
        this.isPlugin = isPlugin;
    }

    /**
     * The field is named mTemp but is exposed as getTemp and setTemp.
     */
    public String getTemp() {
        return mTemp;
    }

    public void setTemp(String mTemp) {
        this.mTemp = mTemp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The tg_i field is exposed as getTgI and setTgI.
     */
    public String getTgI() {
        return tg_i;
    }

    public void setTgI(String tg_i) {
        this.tg_i = tg_i;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    public String getSelfPackageName() {
        return selfPackageName;
    }

    public void setSelfPackageName(String selfPackageName) {
        this.selfPackageName = selfPackageName;
    }

    public boolean isSupportVideo() {
        return isSupportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        isSupportVideo = supportVideo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getGeoTime() {
        return geoTime;
    }

    public void setGeoTime(String geoTime) {
        this.geoTime = geoTime;
    }

    /**
     * Underscore-named accessor for is_travel, sharing storage with getIsTravel and setIsTravel.
     */
    public String getIs_travel() {
        return is_travel;
    }

    public void setIs_travel(String is_travel) {
        this.is_travel = is_travel;
    }

    /**
     * Underscore-named accessor for user_id, sharing storage with getUserId and setUserId.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYid() {
        return yid;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public boolean isGainSlot() {
        return isGainSlot;
    }

    public void setGainSlot(boolean gainSlot) {
        isGainSlot = gainSlot;
    }

    /**
     * No check against downloadModel or isApp; the flag is stored as given.
     */
    public void setSysInstall(boolean sysInstall) {
        this.sysInstall=sysInstall;
    }
    public boolean isSysInstall() {
        return sysInstall;
    }

    /**
     * The value is stored as given with no check against startTime.
     */
    public void setWebLoadSuccessTime(long webLoadSuccessTime) {
        this.webLoadSuccessTime=webLoadSuccessTime;
    }

    public long getWebLoadSuccessTime() {
        return webLoadSuccessTime;
    }

    /**
     * Builds the text by plain string concatenation, so string fields that are null appear quoted
     * as the word null, e.g. an unset scenes gives scenes='null'. Object fields such as adObj,
     * downloadModel and the source filters print through their own toString, and bare null when
     * unset. imageUrl, videoDuration and the two express view sizes are not part of the output.
     */
    @Override
    public String toString() {
        return "AdRequestParams{" +
                "slotId=" + slotId +
                ", orientation=" + orientation +
                ", scenes='" + scenes + '\'' +
                ", payload='" + payload + '\'' +
                ", gender='" + gender + '\'' +
                ", yid='" + yid + '\'' +
                ", isPlugin='" + isPlugin + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", tg_i='" + tg_i + '\'' +
                ", device_id='" + device_id + '\'' +
                ", reqFrom='" + reqFrom + '\'' +
                ", isSupportVideo=" + isSupportVideo +
                ", isGainSlot=" + isGainSlot +
                ", isCPDSlot=" + isCPDSlot +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", geoTime='" + geoTime + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", sign='" + sign + '\'' +
                ", drawAdReqCount=" + drawAdReqCount +
                ", drawW=" + drawW +
                ", drawH=" + drawH +
                ", render=" + render +
                ", isUseSource=" + isUseSource +
                ", isNoUseSource=" + isNoUseSource +
                ", mTemp='" + mTemp + '\'' +
                ", selfPackageName='" + selfPackageName + '\'' +
                ", startTime=" + startTime +
                ", source='" + source + '\'' +
                ", originalSource='" + originalSource + '\'' +
                ", reason='" + reason + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", isRemnant='" + isRemnant + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", uuid='" + uuid + '\'' +
                ", unitId='" + unitId + '\'' +
                ", adObj=" + adObj +
                ", showStatus='" + showStatus + '\'' +
                ", loadType='" + loadType + '\'' +
                ", is_travel='" + is_travel + '\'' +
                ", user_id='" + user_id + '\'' +
                ", downloadModel=" + downloadModel +
                ", downPackageName='" + downPackageName + '\'' +
                ", downAppName='" + downAppName + '\'' +
                ", downLink='" + downLink + '\'' +
                ", downTitle='" + downTitle + '\'' +
                ", isApp='" + isApp + '\'' +
                ", type='" + type + '\'' +
                ", mode='" + mode + '\'' +
                ", clickType=" + clickType +
                ", sysInstall=" + sysInstall +
                ", webLoadSuccessTime=" + webLoadSuccessTime +
                '}';
    }

    /** Size of the template (express) view asked for, 0 when the caller set none. */
    private float expressViewWidth;
    /**
     * Height pairs with the width above; both floats start at 0 and can only be changed together
     * through setExpressViewSize.
     */
    private float expressViewHeight;

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    /**
     * Sets width and height in one call, so a caller that wants to change one must pass the other
     * again; for example, setExpressViewSize(360f, 0f) sets the width to 360 and resets the height
     * to 0.
     */
    public void setExpressViewSize(float width, float height) {
        this.expressViewWidth = width;
        this.expressViewHeight = height;
    }
}
