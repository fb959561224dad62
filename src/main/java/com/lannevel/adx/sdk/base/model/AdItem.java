/*
 * Holds one ad response as Gson decodes it. Each @SerializedName ties a field to a JSON key, and
 * the nested static classes follow the nesting of the JSON objects: the top-level record, its list
 * of bids, and each bid's native content, assets, images and tracker lists. Data comes in through
 * Gson or the setters and goes out through the getters. No method here checks, copies or derives a
 * value, so every getter returns exactly what was stored: null for an absent object, string or
 * list key, and 0 or false for an absent primitive.
 */
package com.lannevel.adx.sdk.base.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top level of the decoded response. No class in this file declares a serialVersionUID, so the JVM
 * computes one from each class's shape. Adding, removing or retyping a field changes that class's
 * value, and Java-serialized instances written before the change then fail to load with
 * InvalidClassException.
 */
public class AdItem implements Serializable {
    /**
     * The five keys wrapped in double underscores are bound as plain strings and nothing here
     * parses them, so their content stays exactly as received.
     */
    @SerializedName("__git_commit_times__")
    private String gitCommitTimes;
    @SerializedName("__git_branch_name__")
    private String gitBranchName;
    @SerializedName("__ecsname__")
    private String ecsname;
    @SerializedName("__hostname__")
    private String hostname;
    @SerializedName("__git_last_update_time__")
    private String gitLastUpdateTime;
    /**
     * Gson leaves a primitive field unset when its key is missing or JSON null, so 0 here can mean
     * an explicit 0 or no code at all. A fractional value such as 1.5 makes Gson fail the whole
     * parse.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("version")
    private String version;
    @SerializedName("ad_system")
    private String adSystem;
    @SerializedName("id")
    private String id;
    /**
     * Null when the key is absent, but an empty list for an empty JSON array. Callers have to
     * handle both before reading element 0.
     */
    @SerializedName("bid")
    private List<Bid> bid;

    public String getGitCommitTimes() {
        return gitCommitTimes;
    }

    public void setGitCommitTimes(String gitCommitTimes) {
        this.gitCommitTimes = gitCommitTimes;
    }

    public String getGitBranchName() {
        return gitBranchName;
    }

    public void setGitBranchName(String gitBranchName) {
        this.gitBranchName = gitBranchName;
    }

    public String getEcsname() {
        return ecsname;
    }

    public void setEcsname(String ecsname) {
        this.ecsname = ecsname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getGitLastUpdateTime() {
        return gitLastUpdateTime;
    }

    public void setGitLastUpdateTime(String gitLastUpdateTime) {
        this.gitLastUpdateTime = gitLastUpdateTime;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so adding or removing bids through the result changes this
     * object.
     */
    public List<Bid> getBid() {
        return bid;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up
     * through getBid.
     */
    public void setBid(List<Bid> bid) {
        this.bid = bid;
    }

    public static class Bid implements Serializable {
        @SerializedName("uuid")
        private String uuid;
        /**
         * Both uuid and crid are bound as strings, so numeric JSON values arrive as their text
         * form.
         */
        @SerializedName("crid")
        private String crid;
        /**
         * Bid and ExtraInfo both map ad_system and uuid, and AdItem maps ad_system too. Each is
         * read from its own JSON object, and nothing here keeps the copies in sync.
         */
        @SerializedName("ad_system")
        private String adSystem;
        @SerializedName("web_package_name")
        private String webPackageName;
        @SerializedName("bundle")
        private String bundle;
        /**
         * Primitive int, so an absent key reads back as 0, just like an explicit 0.
         */
        @SerializedName("click_threshold")
        private int clickThreshold;
        /**
         * Null when the bid carries no admnative object, so chained calls such as
         * getAdmnative().getLink() need a null check at each level.
         */
        @SerializedName("admnative")
        private Admnative admnative;
        @SerializedName("purpose")
        private String purpose;
        /**
         * Bid-level action, separate from Link.action under admnative.link. The two come from
         * different JSON objects and can differ.
         */
        @SerializedName("action")
        private int action;
        @SerializedName("impid")
        private String impid;
        /**
         * Kept as a raw Gson JsonObject, not as the ExtraInfo type below, so its keys are untyped.
         * Reading them means calls such as get("uuid"), which return null for a missing key
         * instead of a default value.
         */
        @SerializedName("extra_info")
        private JsonObject extraInfo;
        /**
         * List of strings under jump_protocol. It is null when the key is absent and empty for an
         * empty array.
         */
        @SerializedName("jump_protocol")
        private List<String> jumpProtocol;
        /**
         * Held as a long, so values above 2147483647 fit without overflowing.
         */
        private long createTime;
        /**
         * Defaults to false until it is set or a matching key is present.
         */
        private boolean silence;
        private String clickId;
        private String apkName;
        private String fileName;

        /** 1 portrait, 2 landscape: the orientation the bid was asked for. */
        private int orientation;

        /**
         * Returns 0 until it is set, which matches neither value listed on the field.
         */
        public int getOrientation() {
            return orientation;
        }

        /**
         * No range check is made, so any int is stored and returned unchanged.
         */
        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getUuid() {
            return uuid;
        }

        public boolean isSilence() {
            return silence;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

        /**
         * Null until a setter or a JSON key of the same name supplies a value.
         */
        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCrid() {
            return crid;
        }

        public void setCrid(String crid) {
            this.crid = crid;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public void setAdSystem(String adSystem) {
            this.adSystem = adSystem;
        }

        public String getWebPackageName() {
            return webPackageName;
        }

        public void setWebPackageName(String webPackageName) {
            this.webPackageName = webPackageName;
        }

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        /**
         * Returns 0 when click_threshold was absent or JSON null.
         */
        public int getClickThreshold() {
            return clickThreshold;
        }

        public void setClickThreshold(int clickThreshold) {
            this.clickThreshold = clickThreshold;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public void setAdmnative(Admnative admnative) {
            this.admnative = admnative;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        /**
         * Primitive int, so an absent action key reads back as 0.
         */
        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getImpid() {
            return impid;
        }

        public void setImpid(String impid) {
            this.impid = impid;
        }

        /**
         * Returns the JsonObject itself. Calls such as add or remove on it change this bid's
         * stored data.
         */
        public JsonObject getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(JsonObject extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Returns the stored list reference, which is null when jump_protocol was absent.
         */
        public List<String> getJumpProtocol() {
            return jumpProtocol;
        }

        public void setJumpProtocol(List<String> jumpProtocol) {
            this.jumpProtocol = jumpProtocol;
        }

        /**
         * Only a setter is declared for createTime, so within this file the value is read back
         * only through serialization or reflection.
         */
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Typed mapping for eight keys. A JsonObject such as the one held in extraInfo can be
         * bound to it with Gson's fromJson(JsonElement, Class), and keys with no matching field
         * are ignored.
         */
        public static class ExtraInfo implements Serializable {
            @SerializedName("cam_rt")
            private String camRt;
            @SerializedName("m_version")
            private String mVersion;
            @SerializedName("m_name")
            private String mName;
            @SerializedName("fst")
            private String fst;
            @SerializedName("uuid")
            private String uuid;
            /**
             * Primitive int. Gson accepts a number or a numeric string such as "42" here, but a
             * non-numeric string fails the parse.
             */
            @SerializedName("ad_user_id")
            private int adUserId;
            @SerializedName("indus")
            private String indus;
            @SerializedName("ad_system")
            private String adSystem;

            public String getCamRt() {
                return camRt;
            }

            public void setCamRt(String camRt) {
                this.camRt = camRt;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getFst() {
                return fst;
            }

            public void setFst(String fst) {
                this.fst = fst;
            }

            public int getAdUserId() {
                return adUserId;
            }

            public void setAdUserId(int adUserId) {
                this.adUserId = adUserId;
            }

            public String getIndus() {
                return indus;
            }

            public void setIndus(String indus) {
                this.indus = indus;
            }

            public String getAdSystem() {
                return adSystem;
            }

            public void setAdSystem(String adSystem) {
                this.adSystem = adSystem;
            }


            /**
             * The accessor names for mVersion and mName use a capital M after get or set. The JSON
             * keys come only from the annotations, so renaming these methods does not affect
             * parsing.
             */
            public String getMVersion() {
                return mVersion;
            }

            public void setMVersion(String mVersion) {
                this.mVersion = mVersion;
            }

            public String getMName() {
                return mName;
            }

            public void setMName(String mName) {
                this.mName = mName;
            }
        }

        /**
         * Native content of a bid: its asset list, link with trackers, ids and two string lists.
         * Any of the object or list fields may be null when the matching key is missing.
         */
        public static class Admnative implements Serializable {
            @SerializedName("assets")
            private List<Assets> assets;
            /**
             * Both Admnative and each Assets entry map click_position. They are read from
             * different JSON objects and can hold different values.
             */
            @SerializedName("click_position")
            private int clickPosition;
            @SerializedName("link")
            private Link link;
            @SerializedName("ad_id")
            private int adId;
            /**
             * Primitive int, so a missing apk_ad_show key and an explicit 0 look the same.
             */
            @SerializedName("apk_ad_show")
            private int apkAdShow;
            /**
             * The start and imptrackers keys are lists of strings. Each is null when absent and
             * empty for an empty array.
             */
            @SerializedName("start")
            private List<String> start;
            @SerializedName("imptrackers")
            private List<String> imptrackers;

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getApkAdShow() {
                return apkAdShow;
            }

            public void setApkAdShow(int apkAdShow) {
                this.apkAdShow = apkAdShow;
            }

            public int getClickPosition() {
                return clickPosition;
            }

            public void setClickPosition(int clickPosition) {
                this.clickPosition = clickPosition;
            }

            public Link getLink() {
                return link;
            }

            public void setLink(Link link) {
                this.link = link;
            }

            public List<String> getStart() {
                return start;
            }

            public void setStart(List<String> start) {
                this.start = start;
            }

            /**
             * Returns the stored asset list itself, which may be null, empty or hold several
             * entries. No element is chosen here.
             */
            public List<Assets> getAssets() {
                return assets;
            }

            public void setAssets(List<Assets> assets) {
                this.assets = assets;
            }

            public List<String> getImptrackers() {
                return imptrackers;
            }

            public void setImptrackers(List<String> imptrackers) {
                this.imptrackers = imptrackers;
            }

            /**
             * One entry of the assets list. Its fields cover text, images, video, icon, ending and
             * numeric settings, and any of them may be absent in a given entry.
             */
            public static class Assets implements Serializable {
                /**
                 * Typed as int, so Gson accepts only a number or a numeric string under html_str.
                 * Any other string fails the whole parse.
                 */
                @SerializedName("html_str")
                private int htmlStr;
                @SerializedName("wechat")
                private String wechat;
                @SerializedName("comment_num")
                private int commentNum;
                @SerializedName("title")
                private String title;
                @SerializedName("required")
                private int required;
                @SerializedName("star")
                private int star;
                /**
                 * Held as a double, so fractional values such as 15.5 are kept as sent.
                 */
                @SerializedName("duration")
                private double duration;
                @SerializedName("click_position")
                private int clickPosition;
                @SerializedName("video_url")
                private String videoUrl;
                /**
                 * The four keys img, img2, img3 and img4 each bind to their own Img, and any of
                 * them may be null independently.
                 */
                @SerializedName("img")
                private Img img;
                @SerializedName("img3")
                private Img img3;
                @SerializedName("img2")
                private Img img2;
                @SerializedName("creative_type")
                private int creativeType;
                /**
                 * The key exp_timeout is an int, while exp_st below is a long. A value above
                 * 2147483647 fits only in exp_st, and in exp_timeout it would fail the parse.
                 */
                @SerializedName("exp_timeout")
                private int expTimeout;
                @SerializedName("desp")
                private String desp;
                @SerializedName("icon")
                private Icon icon;
                @SerializedName("ctatext")
                private String ctatext;
                @SerializedName("logo_url")
                private String logoUrl;
                /**
                 * Bound as a string, so a JSON object or array under data would make Gson fail
                 * instead of storing its text.
                 */
                @SerializedName("data")
                private String data;
                @SerializedName("id")
                private int id;
                /**
                 * Null when the entry has no ending object.
                 */
                @SerializedName("ending")
                private Ending ending;
                @SerializedName("img4")
                private Img img4;
                @SerializedName("pic_loc_opt")
                private int picLocOpt;
                @SerializedName("exp_st")
                private long expSt;

                public Ending getEnding() {
                    return ending;
                }

                public void setEnding(Ending ending) {
                    this.ending = ending;
                }

                public Icon getIcon() {
                    return icon;
                }

                public void setIcon(Icon icon) {
                    this.icon = icon;
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public void setCreativeType(int creativeType) {
                    this.creativeType = creativeType;
                }

                /**
                 * Returns 0 both when html_str was 0 and when it was missing.
                 */
                public int getHtmlStr() {
                    return htmlStr;
                }

                public void setHtmlStr(int htmlStr) {
                    this.htmlStr = htmlStr;
                }

                public long getExpSt() {
                    return expSt;
                }

                public void setExpSt(long expSt) {
                    this.expSt = expSt;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getRequired() {
                    return required;
                }

                public void setRequired(int required) {
                    this.required = required;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }

                public String getWechat() {
                    return wechat;
                }

                public void setWechat(String wechat) {
                    this.wechat = wechat;
                }

                public int getCommentNum() {
                    return commentNum;
                }

                public void setCommentNum(int commentNum) {
                    this.commentNum = commentNum;
                }

                /**
                 * Returns the stored double, or 0.0 when duration was absent.
                 */
                public double getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public int getClickPosition() {
                    return clickPosition;
                }

                public void setClickPosition(int clickPosition) {
                    this.clickPosition = clickPosition;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }

                public Img getImg() {
                    return img;
                }

                public void setImg(Img img) {
                    this.img = img;
                }

                public Img getImg3() {
                    return img3;
                }

                public void setImg3(Img img3) {
                    this.img3 = img3;
                }

                public Img getImg2() {
                    return img2;
                }

                public void setImg2(Img img2) {
                    this.img2 = img2;
                }

                public int getExpTimeout() {
                    return expTimeout;
                }

                public void setExpTimeout(int expTimeout) {
                    this.expTimeout = expTimeout;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public void setPicLocOpt(int picLocOpt) {
                    this.picLocOpt = picLocOpt;
                }

                public String getDesp() {
                    return desp;
                }

                public void setDesp(String desp) {
                    this.desp = desp;
                }

                public String getCtatext() {
                    return ctatext;
                }

                public void setCtatext(String ctatext) {
                    this.ctatext = ctatext;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }

                /**
                 * This int id is separate from AdItem.id, which is a string in a different JSON
                 * object.
                 */
                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public Img getImg4() {
                    return img4;
                }

                public void setImg4(Img img4) {
                    this.img4 = img4;
                }


                /**
                 * A block of three keys: h and w as ints and url as a string. Icon and Ending
                 * below declare the same three keys but are separate types, so an Img cannot be
                 * assigned where an Icon or Ending is expected without copying its fields.
                 */
                public static class Img implements Serializable {
                    @SerializedName("h")
                    private int h;
                    @SerializedName("w")
                    private int w;
                    @SerializedName("url")
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    /**
                     * Returns 0 when h was missing or JSON null, so a 0 here does not prove the
                     * JSON sent 0.
                     */
                    public int getH() {
                        return h;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public int getW() {
                        return w;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }
                }

                /**
                 * Same shape as Img and Ending, used for the icon key of an asset.
                 */
                public static class Icon implements Serializable {
                    @SerializedName("h")
                    private int h;
                    @SerializedName("w")
                    private int w;
                    @SerializedName("url")
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getH() {
                        return h;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public int getW() {
                        return w;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }
                }

                /**
                 * Same shape as Img and Icon, used for the ending key of an asset.
                 */
                public static class Ending implements Serializable {
                    @SerializedName("h")
                    private int h;
                    @SerializedName("w")
                    private int w;
                    @SerializedName("url")
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getH() {
                        return h;
                    }

                    public void setH(int h) {
                        this.h = h;
                    }

                    public int getW() {
                        return w;
                    }

                    public void setW(int w) {
                        this.w = w;
                    }
                }

            }

            /**
             * Link part of the native content. It holds a target url, deeplink and package name,
             * an action code, and tracker lists keyed by event. Each list is null when its key is
             * absent.
             */
            public static class Link implements Serializable {
                /**
                 * Like the top-level keys with double underscores, __action_tip__ is bound as a
                 * plain string.
                 */
                @SerializedName("__action_tip__")
                private String actionTip;
                /**
                 * The keys clicktrackers and clicktrackers_my are separate lists, and filling one
                 * does not fill the other.
                 */
                @SerializedName("clicktrackers")
                private List<String> clicktrackers;
                @SerializedName("clicktrackers_my")
                private List<String> clicktrackersMy;
                @SerializedName("jumptrackers")
                private List<String> jumptrackers;
                @SerializedName("errortrackers")
                private List<String> errortrackers;
                @SerializedName("app_name")
                private String appName;
                @SerializedName("exitdetailtrackers")
                private List<String> exitdetailtrackers;
                @SerializedName("finishplaytrackers")
                private List<String> finishplaytrackers;
                /**
                 * Primitive int, so an absent action key reads back as 0.
                 */
                @SerializedName("action")
                private int action;
                /**
                 * Nested object holding four lists, null when downloadtrackers is absent.
                 */
                @SerializedName("downloadtrackers")
                private Downloadtrackers downloadtrackers;
                @SerializedName("url")
                private String url;
                @SerializedName("activetrackers")
                private List<String> activetrackers;
                @SerializedName("actiontrackers")
                private List<String> actiontrackers;
                /**
                 * Primitive int. A missing dynamic_download key reads back as 0.
                 */
                @SerializedName("dynamic_download")
                private int dynamicDownload;
                @SerializedName("effectivejumptrackers")
                private List<String> effectivejumptrackers;
                /**
                 * The deeplink, url and package_name keys are independent strings. Any combination
                 * of them may be null.
                 */
                @SerializedName("deeplink")
                private String deeplink;
                @SerializedName("package_name")
                private String packageName;
                @SerializedName("effectiveclicktrackers")
                private List<String> effectiveclicktrackers;

                public String getDeeplink() {
                    return deeplink;
                }

                public void setDeeplink(String deeplink) {
                    this.deeplink = deeplink;
                }

                public int getAction() {
                    return action;
                }

                public void setAction(int action) {
                    this.action = action;
                }

                public String getActionTip() {
                    return actionTip;
                }

                public void setActionTip(String actionTip) {
                    this.actionTip = actionTip;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getPackageName() {
                    return packageName;
                }

                public void setPackageName(String packageName) {
                    this.packageName = packageName;
                }

                public Downloadtrackers getDownloadtrackers() {
                    return downloadtrackers;
                }

                public void setDownloadtrackers(Downloadtrackers downloadtrackers) {
                    this.downloadtrackers = downloadtrackers;
                }

                public int getDynamicDownload() {
                    return dynamicDownload;
                }

                public void setDynamicDownload(int dynamicDownload) {
                    this.dynamicDownload = dynamicDownload;
                }

                public List<String> getClicktrackersMy() {
                    return clicktrackersMy;
                }

                public void setClicktrackersMy(List<String> clicktrackersMy) {
                    this.clicktrackersMy = clicktrackersMy;
                }

                public List<String> getEffectiveclicktrackers() {
                    return effectiveclicktrackers;
                }

                public void setEffectiveclicktrackers(List<String> effectiveclicktrackers) {
                    this.effectiveclicktrackers = effectiveclicktrackers;
                }

                public List<String> getExitdetailtrackers() {
                    return exitdetailtrackers;
                }

                public void setExitdetailtrackers(List<String> exitdetailtrackers) {
                    this.exitdetailtrackers = exitdetailtrackers;
                }

                public List<String> getJumptrackers() {
                    return jumptrackers;
                }

                public void setJumptrackers(List<String> jumptrackers) {
                    this.jumptrackers = jumptrackers;
                }

                public List<String> getErrortrackers() {
                    return errortrackers;
                }

                public void setErrortrackers(List<String> errortrackers) {
                    this.errortrackers = errortrackers;
                }


                public List<String> getClicktrackers() {
                    return clicktrackers;
                }

                public void setClicktrackers(List<String> clicktrackers) {
                    this.clicktrackers = clicktrackers;
                }

                /**
                 * Declared to return List<?>, so callers receive the stored string list typed with
                 * a wildcard and must cast elements to String to use them as strings.
                 */
                public List<?> getActiontrackers() {
                    return actiontrackers;
                }

                public void setActiontrackers(List<String> actiontrackers) {
                    this.actiontrackers = actiontrackers;
                }

                public List<String> getFinishplaytrackers() {
                    return finishplaytrackers;
                }

                public void setFinishplaytrackers(List<String> finishplaytrackers) {
                    this.finishplaytrackers = finishplaytrackers;
                }

                public List<String> getEffectivejumptrackers() {
                    return effectivejumptrackers;
                }

                public void setEffectivejumptrackers(List<String> effectivejumptrackers) {
                    this.effectivejumptrackers = effectivejumptrackers;
                }

                /**
                 * Like getActiontrackers, this returns the stored list under a wildcard type, and
                 * elements come back typed as Object.
                 */
                public List<?> getActivetrackers() {
                    return activetrackers;
                }

                public void setActivetrackers(List<String> activetrackers) {
                    this.activetrackers = activetrackers;
                }


                /**
                 * Four string lists keyed by download or install stage, each null when its key is
                 * absent.
                 */
                public static class Downloadtrackers implements Serializable {
                    @SerializedName("startdownload")
                    private List<String> startdownload;
                    @SerializedName("startinstall")
                    private List<String> startinstall;
                    @SerializedName("finishdownload")
                    private List<String> finishdownload;
                    @SerializedName("finishinstall")
                    private List<String> finishinstall;

                    /**
                     * Returns the stored list itself, so edits through the result change this
                     * object.
                     */
                    public List<String> getStartdownload() {
                        return startdownload;
                    }

                    public void setStartdownload(List<String> startdownload) {
                        this.startdownload = startdownload;
                    }

                    public List<String> getStartinstall() {
                        return startinstall;
                    }

                    public void setStartinstall(List<String> startinstall) {
                        this.startinstall = startinstall;
                    }

                    public List<String> getFinishinstall() {
                        return finishinstall;
                    }

                    public void setFinishinstall(List<String> finishinstall) {
                        this.finishinstall = finishinstall;
                    }

                    public List<String> getFinishdownload() {
                        return finishdownload;
                    }

                    public void setFinishdownload(List<String> finishdownload) {
                        this.finishdownload = finishdownload;
                    }

                }
            }
        }
    }

}
