package com.lannevel.adx.sdk.base.model;

import WvnQki.bfz;
import WvnQki.bgl;

import java.io.Serializable;
import java.util.List;

public class AdItem implements Serializable {
    @bgl(a = "__git_commit_times__")
    private String gitCommitTimes;
    @bgl(a = "__git_branch_name__")
    private String gitBranchName;
    @bgl(a = "__ecsname__")
    private String ecsname;
    @bgl(a = "__hostname__")
    private String hostname;
    @bgl(a = "__git_last_update_time__")
    private String gitLastUpdateTime;
    /**
     * code is a primitive int, so a new AdItem reports 0 until setCode runs. A stored 0 cannot be
     * told apart from a value never set. The same holds for the other int fields in this file.
     */
    @bgl(a = "code")
    private int code;
    @bgl(a = "version")
    private String version;
    @bgl(a = "ad_system")
    private String adSystem;
    @bgl(a = "id")
    private String id;
    /**
     * Starts null, not as an empty list. Code walking getBid() has to handle null as well as an
     * empty list.
     */
    @bgl(a = "bid")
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
     * Returns the stored list itself, not a copy. Changes made through the returned list are seen
     * by this AdItem, and a list never set comes back as null rather than empty.
     */
    public List<Bid> getBid() {
        return bid;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list show up in this AdItem, and
     * passing null clears the field.
     */
    public void setBid(List<Bid> bid) {
        this.bid = bid;
    }

    public static class Bid implements Serializable {
        @bgl(a = "uuid")
        private String uuid;
        @bgl(a = "crid")
        private String crid;
        @bgl(a = "ad_system")
        private String adSystem;
        @bgl(a = "web_package_name")
        private String webPackageName;
        @bgl(a = "bundle")
        private String bundle;
        @bgl(a = "click_threshold")
        private int clickThreshold;
        @bgl(a = "admnative")
        private Admnative admnative;
        @bgl(a = "purpose")
        private String purpose;
        @bgl(a = "action")
        private int action;
        @bgl(a = "impid")
        private String impid;
        @bgl(a = "extra_info")
        private bfz extraInfo;
        @bgl(a = "jump_protocol")
        private List<String> jumpProtocol;
        private long createTime;
        /**
         * Starts false on every new Bid and changes only through setSilence.
         */
        private boolean silence;
        private String clickId;
        private String apkName;
        private String fileName;

        public String getUuid() {
            return uuid;
        }

        public boolean isSilence() {
            return silence;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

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

        public bfz getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(bfz extraInfo) {
            this.extraInfo = extraInfo;
        }

        public List<String> getJumpProtocol() {
            return jumpProtocol;
        }

        public void setJumpProtocol(List<String> jumpProtocol) {
            this.jumpProtocol = jumpProtocol;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public static class ExtraInfo implements Serializable {
            @bgl(a = "cam_rt")
            private String camRt;
            @bgl(a = "m_version")
            private String mVersion;
            @bgl(a = "m_name")
            private String mName;
            @bgl(a = "fst")
            private String fst;
            @bgl(a = "uuid")
            private String uuid;
            @bgl(a = "ad_user_id")
            private int adUserId;
            @bgl(a = "indus")
            private String indus;
            @bgl(a = "ad_system")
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

        public static class Admnative implements Serializable {
            @bgl(a = "assets")
            private List<Assets> assets;
            @bgl(a = "click_position")
            private int clickPosition;
            @bgl(a = "link")
            private Link link;
            @bgl(a = "ad_id")
            private int adId;
            @bgl(a = "apk_ad_show")
            private int apkAdShow;
            @bgl(a = "start")
            private List<String> start;
            @bgl(a = "imptrackers")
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
             * One asset of an Admnative. img, img2, img3 and img4 are four independent fields,
             * each starting null. None is derived from another, and setting one leaves the rest
             * unchanged.
             */
            public static class Assets implements Serializable {
                @bgl(a = "html_str")
                private int htmlStr;
                @bgl(a = "wechat")
                private String wechat;
                @bgl(a = "comment_num")
                private int commentNum;
                @bgl(a = "title")
                private String title;
                @bgl(a = "required")
                private int required;
                @bgl(a = "star")
                private int star;
                @bgl(a = "duration")
                private double duration;
                @bgl(a = "click_position")
                private int clickPosition;
                @bgl(a = "video_url")
                private String videoUrl;
                @bgl(a = "img")
                private Img img;
                @bgl(a = "img3")
                private Img img3;
                @bgl(a = "img2")
                private Img img2;
                @bgl(a = "creative_type")
                private int creativeType;
                @bgl(a = "exp_timeout")
                private int expTimeout;
                @bgl(a = "desp")
                private String desp;
                @bgl(a = "icon")
                private Icon icon;
                @bgl(a = "ctatext")
                private String ctatext;
                @bgl(a = "logo_url")
                private String logoUrl;
                @bgl(a = "data")
                private String data;
                @bgl(a = "id")
                private int id;
                @bgl(a = "ending")
                private Ending ending;
                @bgl(a = "img4")
                private Img img4;
                @bgl(a = "pic_loc_opt")
                private int picLocOpt;
                /**
                 * expSt is a long while expTimeout and the other numeric fields here are int. It
                 * can hold values above 2,147,483,647, the int limit, so narrowing it to int would
                 * overflow such values.
                 */
                @bgl(a = "exp_st")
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
                 * Img, Icon and Ending declare the same three fields (h, w, url) but are distinct
                 * types. An Img cannot be stored in the icon or ending fields, and a field added
                 * to one is not mirrored in the other two.
                 */
                public static class Img implements Serializable {
                    /**
                     * h and w are ints starting at 0. A 0 may be a zero size or a value that was
                     * never set.
                     */
                    @bgl(a = "h")
                    private int h;
                    @bgl(a = "w")
                    private int w;
                    @bgl(a = "url")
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

                public static class Icon implements Serializable {
                    @bgl(a = "h")
                    private int h;
                    @bgl(a = "w")
                    private int w;
                    @bgl(a = "url")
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

                public static class Ending implements Serializable {
                    @bgl(a = "h")
                    private int h;
                    @bgl(a = "w")
                    private int w;
                    @bgl(a = "url")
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
             * Holds the link target and its tracker URL lists. Every list field starts null and is
             * stored and returned by reference, like the lists on AdItem. clicktrackers and
             * clicktrackersMy are separate lists, and setting one does not touch the other.
             */
            public static class Link implements Serializable {
                @bgl(a = "__action_tip__")
                private String actionTip;
                @bgl(a = "clicktrackers")
                private List<String> clicktrackers;
                @bgl(a = "clicktrackers_my")
                private List<String> clicktrackersMy;
                @bgl(a = "jumptrackers")
                private List<String> jumptrackers;
                @bgl(a = "errortrackers")
                private List<String> errortrackers;
                @bgl(a = "app_name")
                private String appName;
                @bgl(a = "exitdetailtrackers")
                private List<String> exitdetailtrackers;
                @bgl(a = "finishplaytrackers")
                private List<String> finishplaytrackers;
                @bgl(a = "action")
                private int action;
                @bgl(a = "downloadtrackers")
                private Downloadtrackers downloadtrackers;
                @bgl(a = "url")
                private String url;
                @bgl(a = "activetrackers")
                private List<String> activetrackers;
                @bgl(a = "actiontrackers")
                private List<String> actiontrackers;
                @bgl(a = "dynamic_download")
                private int dynamicDownload;
                @bgl(a = "effectivejumptrackers")
                private List<String> effectivejumptrackers;
                @bgl(a = "deeplink")
                private String deeplink;
                @bgl(a = "package_name")
                private String packageName;
                @bgl(a = "effectiveclicktrackers")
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

                public List<?> getActivetrackers() {
                    return activetrackers;
                }

                public void setActivetrackers(List<String> activetrackers) {
                    this.activetrackers = activetrackers;
                }


                /**
                 * Four tracker lists: startdownload, startinstall, finishdownload and
                 * finishinstall. Each starts null independently, so setting one list leaves the
                 * other three null.
                 */
                public static class Downloadtrackers implements Serializable {
                    @bgl(a = "startdownload")
                    private List<String> startdownload;
                    @bgl(a = "startinstall")
                    private List<String> startinstall;
                    @bgl(a = "finishdownload")
                    private List<String> finishdownload;
                    @bgl(a = "finishinstall")
                    private List<String> finishinstall;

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
