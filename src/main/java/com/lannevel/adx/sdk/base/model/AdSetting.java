/*
 * Holds an ad configuration response as plain Java objects. Each field is tied to a JSON key by a
 * @JsonKey annotation, so code that reads those annotations can fill the fields and read them
 * back. The root carries four scalar values and two nested objects: Data, which splits into Ad,
 * Adr, As and Base, and NetSet. As goes deeper, with Sl and Wf lists that each hold their own So
 * entries. Apart from two toString methods, every method reads or assigns a single field, so there
 * is no validation, no shared state and no required call order.
 */
package com.lannevel.adx.sdk.base.model;

import json.JsonKey;

import java.util.List;

/**
 * Each field's JSON key comes from its annotation, not its Java name. For example, the key
 * b_d_gygxad is paired with the field bDGygxad, and bucket_index with bucketIndex.
 */
public class AdSetting {

    @JsonKey(name = "b_d_gygxad")
    private int bDGygxad;
    @JsonKey(name = "bucket_index")
    private int bucketIndex;
    /**
     * code is a primitive int, like bDGygxad and bucketIndex. An instance that is never assigned
     * holds 0 here, which callers cannot tell apart from a received 0.
     */
    @JsonKey(name = "code")
    private int code;
    /**
     * Null until something assigns it, so callers walking getData().getAd() and similar chains
     * must check each level for null.
     */
    @JsonKey(name = "data")
    private Data data;
    /**
     * Unlike the int fields above, ip can be null. Nothing here checks its format.
     */
    @JsonKey(name = "ip")
    private String ip;
    /**
     * A separate branch from data. The two nested objects are independent and either can be null
     * on its own.
     */
    @JsonKey(name = "net_set")
    private NetSet netSet;

    /**
     * Accessor names are built from the Java field name, not the JSON key. So b_d_gygxad is read
     * through getBDGygxad and written through setBDGygxad.
     */
    public int getBDGygxad() {
        return bDGygxad;
    }

    public void setBDGygxad(int bDGygxad) {
        this.bDGygxad = bDGygxad;
    }

    public int getBucketIndex() {
        return bucketIndex;
    }

    public void setBucketIndex(int bucketIndex) {
        this.bucketIndex = bucketIndex;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored Data object itself. Changes made through the returned reference are seen
     * by everyone who holds this AdSetting.
     */
    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public NetSet getNetSet() {
        return this.netSet;
    }

    public void setNetSet(NetSet netSet) {
        this.netSet = netSet;
    }


    /**
     * Groups four sub-objects under the data key. Each getter returns the stored object and each
     * setter replaces it outright, with no null check or copy.
     */
    public static class Data {
        @JsonKey(name = "ad")
        private Ad ad;
        @JsonKey(name = "adr")
        private Adr adr;
        @JsonKey(name = "as")
        private As as;
        @JsonKey(name = "base")
        private Base base;

        public Ad getAd() {
            return this.ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public Adr getAdr() {
            return this.adr;
        }

        public void setAdr(Adr adr) {
            this.adr = adr;
        }

        public As getAs() {
            return this.as;
        }

        public void setAs(As as) {
            this.as = as;
        }

        public Base getBase() {
            return this.base;
        }

        public void setBase(Base base) {
            this.base = base;
        }


        /**
         * Flat set of flags and numbers whose JSON keys share prefixes (adx_, gdt_, ssp_, tt_).
         * Each Java name drops the underscores and capitalises each following part. For example,
         * adx_i_g_c becomes adxIGC, and ssp_b_s becomes sspBS.
         */
        public static class Ad {
            /**
             * Boolean fields are read through is-prefixed getters, such as isAdxAi. Numeric ones
             * use get-prefixed getters.
             */
            @JsonKey(name = "adx_ai")
            private boolean adxAi;
            /**
             * Keys ending in _c_p or _i_p, and ssp_s_p, are held as double. Keys ending in _g_c or
             * _s_p_c are held as int. A caller comparing them should not assume one numeric type
             * for all.
             */
            @JsonKey(name = "adx_c_p")
            private double adxCP;
            @JsonKey(name = "adx_e")
            private boolean adxE;
            @JsonKey(name = "adx_i_a")
            private boolean adxIA;
            /**
             * adxIGC is an int, so it defaults to 0 when unassigned. There is no sentinel for a
             * missing value.
             */
            @JsonKey(name = "adx_i_g_c")
            private int adxIGC;
            @JsonKey(name = "adx_i_p")
            private double adxIP;
            @JsonKey(name = "adx_s")
            private boolean adxS;
            @JsonKey(name = "gdt_c_p")
            private double gdtCP;
            @JsonKey(name = "gdt_e")
            private boolean gdtE;
            @JsonKey(name = "gdt_i_p")
            private double gdtIP;
            @JsonKey(name = "gdt_o")
            private boolean gdtO;
            @JsonKey(name = "gdt_s")
            private boolean gdtS;
            /**
             * gdtSPC is the second int field in Ad, alongside adxIGC. All other numeric fields in
             * this class are double.
             */
            @JsonKey(name = "gdt_s_p_c")
            private int gdtSPC;
            @JsonKey(name = "gis")
            private boolean gis;
            @JsonKey(name = "ssp_b_s")
            private boolean sspBS;
            @JsonKey(name = "ssp_c_p")
            private double sspCP;
            @JsonKey(name = "ssp_e")
            private boolean sspE;
            @JsonKey(name = "ssp_i_p")
            private double sspIP;
            @JsonKey(name = "ssp_o")
            private boolean sspO;
            @JsonKey(name = "ssp_s")
            private boolean sspS;
            @JsonKey(name = "ssp_s_p")
            private double sspSP;
            /**
             * ttE is the only tt_ key here and has no matching numeric fields, unlike the adx, gdt
             * and ssp groups.
             */
            @JsonKey(name = "tt_e")
            private boolean ttE;

            public boolean isAdxAi() {
                return this.adxAi;
            }

            public void setAdxAi(boolean adxAi) {
                this.adxAi = adxAi;
            }

            public double getAdxCP() {
                return this.adxCP;
            }

            public void setAdxCP(double adxCP) {
                this.adxCP = adxCP;
            }

            public boolean isAdxE() {
                return this.adxE;
            }

            public void setAdxE(boolean adxE) {
                this.adxE = adxE;
            }

            public boolean isAdxIA() {
                return this.adxIA;
            }

            public void setAdxIA(boolean adxIA) {
                this.adxIA = adxIA;
            }

            public int getAdxIGC() {
                return this.adxIGC;
            }

            public void setAdxIGC(int adxIGC) {
                this.adxIGC = adxIGC;
            }

            public double getAdxIP() {
                return this.adxIP;
            }

            public void setAdxIP(double adxIP) {
                this.adxIP = adxIP;
            }

            public boolean isAdxS() {
                return this.adxS;
            }

            public void setAdxS(boolean adxS) {
                this.adxS = adxS;
            }

            public double getGdtCP() {
                return this.gdtCP;
            }

            public void setGdtCP(double gdtCP) {
                this.gdtCP = gdtCP;
            }

            public boolean isGdtE() {
                return this.gdtE;
            }

            public void setGdtE(boolean gdtE) {
                this.gdtE = gdtE;
            }

            public double getGdtIP() {
                return this.gdtIP;
            }

            public void setGdtIP(double gdtIP) {
                this.gdtIP = gdtIP;
            }

            public boolean isGdtO() {
                return this.gdtO;
            }

            public void setGdtO(boolean gdtO) {
                this.gdtO = gdtO;
            }

            public boolean isGdtS() {
                return this.gdtS;
            }

            public void setGdtS(boolean gdtS) {
                this.gdtS = gdtS;
            }

            public int getGdtSPC() {
                return this.gdtSPC;
            }

            public void setGdtSPC(int gdtSPC) {
                this.gdtSPC = gdtSPC;
            }

            public boolean isGis() {
                return this.gis;
            }

            public void setGis(boolean gis) {
                this.gis = gis;
            }

            public boolean isSspBS() {
                return this.sspBS;
            }

            public void setSspBS(boolean sspBS) {
                this.sspBS = sspBS;
            }

            public double getSspCP() {
                return this.sspCP;
            }

            public void setSspCP(double sspCP) {
                this.sspCP = sspCP;
            }

            public boolean isSspE() {
                return this.sspE;
            }

            public void setSspE(boolean sspE) {
                this.sspE = sspE;
            }

            public double getSspIP() {
                return this.sspIP;
            }

            public void setSspIP(double sspIP) {
                this.sspIP = sspIP;
            }

            public boolean isSspO() {
                return this.sspO;
            }

            public void setSspO(boolean sspO) {
                this.sspO = sspO;
            }

            public boolean isSspS() {
                return this.sspS;
            }

            public void setSspS(boolean sspS) {
                this.sspS = sspS;
            }

            public double getSspSP() {
                return this.sspSP;
            }

            public void setSspSP(double sspSP) {
                this.sspSP = sspSP;
            }

            public boolean isTtE() {
                return this.ttE;
            }

            public void setTtE(boolean ttE) {
                this.ttE = ttE;
            }
        }

        /**
         * Wraps one list under the key rclist. The list can be null when unassigned, and getRclist
         * returns that same list, not a copy.
         */
        public static class Adr {
            @JsonKey(name = "rclist")
            private List<Rclist> rclist;

            public List<Rclist> getRclist() {
                return this.rclist;
            }

            public void setRclist(List<Rclist> rclist) {
                this.rclist = rclist;
            }

            /**
             * One entry of the rclist array, made of two string values, link and pkg. Either can
             * be null, and nothing checks their content.
             */
            public static class Rclist {
                @JsonKey(name = "link")
                private String link;
                @JsonKey(name = "pkg")
                private String pkg;

                public String getLink() {
                    return this.link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public String getPkg() {
                    return this.pkg;
                }

                public void setPkg(String pkg) {
                    this.pkg = pkg;
                }
            }
        }

        /**
         * Holds several flags and lists. All four lists (fsp, sl, supportSdk, wf) are returned as
         * the stored reference, so adding to or removing from a returned list changes this object.
         */
        public static class As {
            /**
             * The Java name cpl differs from its key complain_url. The annotation is what links
             * them, and the accessors are getCpl and setCpl.
             */
            @JsonKey(name = "complain_url")
            private String cpl;

            @JsonKey(name = "fle")
            private boolean fle;
            /**
             * fsp and supportSdk are lists of plain strings. Sl and wf hold nested objects
             * instead.
             */
            @JsonKey(name = "fsp")
            private List<String> fsp;
            @JsonKey(name = "ge")
            private boolean ge;

            @JsonKey(name = "le")
            private boolean le;
            /**
             * Each element is an Sl, whose own so list holds Sl.So entries. These are a different
             * class from the Wf.So entries under wf.
             */
            @JsonKey(name = "sl")
            private List<Sl> sl;
            @JsonKey(name = "support_sdk")
            private List<String> supportSdk;
            /**
             * wf has a getter but no setter. Within Java, only this class or reflective access can
             * assign it, and until then getWf returns null.
             */
            @JsonKey(name = "wf")
            private List<Wf> wf;

            public List<Wf> getWf() {
                return this.wf;
            }



            /**
             * Returns the stored list of strings directly. Duplicates and nulls inside it are kept
             * as received, since nothing here filters them.
             */
            public List<String> getSupportSdk() {
                return this.supportSdk;
            }

            public void setSupportSdk(List<String> supportSdk) {
                this.supportSdk = supportSdk;
            }


            public boolean isFle() {
                return this.fle;
            }

            public void setFle(boolean fle) {
                this.fle = fle;
            }

            public boolean isGe() {
                return this.ge;
            }

            public void setGe(boolean ge) {
                this.ge = ge;
            }

            public boolean isLe() {
                return this.le;
            }

            public void setLe(boolean le) {
                this.le = le;
            }

            /**
             * Returns the stored fsp list without copying. A caller that needs to keep its own
             * version must copy it.
             */
            public List<String> getFsp() {
                return this.fsp;
            }

            public void setFsp(List<String> fsp) {
                this.fsp = fsp;
            }

            /**
             * Returns the list of Sl entries as stored. Its order is whatever order was assigned,
             * because nothing here sorts it.
             */
            public List<Sl> getSl() {
                return this.sl;
            }

            public void setSl(List<Sl> sl) {
                this.sl = sl;
            }

            public String getCpl() {
                return this.cpl;
            }

            public void setCpl(String cpl) {
                this.cpl = cpl;
            }



            public static class Sl {
                /**
                 * et is a boxed Long, unlike the primitive fields around it, so it can be null.
                 * Assigning getEt() to a long unboxes it and throws NullPointerException when it
                 * is null.
                 */
                @JsonKey(name = "et")
                private Long et;
                /**
                 * po, sid and to are primitive ints that default to 0 when unassigned.
                 */
                @JsonKey(name = "po")
                private int po;
                @JsonKey(name = "sid")
                private int sid;
                @JsonKey(name = "to")
                private int to;
                /**
                 * Holds Sl.So entries. Code outside this class must name them
                 * AdSetting.Data.As.Sl.So, to keep them apart from AdSetting.Data.As.Wf.So.
                 */
                @JsonKey(name = "so")
                private List<So> so;

                public Long getEt() {
                    return this.et;
                }

                /**
                 * Accepts null, because the field is a boxed Long.
                 */
                public void setEt(Long et) {
                    this.et = et;
                }

                public int getPo() {
                    return this.po;
                }

                public void setPo(int po) {
                    this.po = po;
                }

                public int getSid() {
                    return this.sid;
                }

                public void setSid(int sid) {
                    this.sid = sid;
                }

                public int getTo() {
                    return this.to;
                }

                public void setTo(int to) {
                    this.to = to;
                }

                public List<So> getSo() {
                    return this.so;
                }

                public void setSo(List<So> so) {
                    this.so = so;
                }



                /**
                 * One Sl source entry with three strings (id, ri, si), four doubles (fc, gr, ig,
                 * we), two flags (fi, ia) and one int (poi). Unassigned strings are null and
                 * unassigned numbers are 0.
                 */
                public static class So {
                    @JsonKey(name = "fc")
                    private double fc;
                    @JsonKey(name = "fi")
                    private boolean fi;
                    @JsonKey(name = "gr")
                    private double gr;
                    @JsonKey(name = "ia")
                    private boolean ia;
                    @JsonKey(name = "id")
                    private String id;
                    @JsonKey(name = "ig")
                    private double ig;
                    /**
                     * poi is the only int in this class. It is left out of toString, so logged
                     * output does not show it.
                     */
                    @JsonKey(name = "poi")
                    private int poi;
                    @JsonKey(name = "ri")
                    private String ri;
                    @JsonKey(name = "si")
                    private String si;
                    @JsonKey(name = "we")
                    private double we;

                    /**
                     * The getters and setters here are not in field order. Matching them by name
                     * rather than by position avoids pairing the wrong accessor with a key.
                     */
                    public int getPoi() {
                        return this.poi;
                    }

                    public void setPoi(int poi) {
                        this.poi = poi;
                    }

                    public String getId() {
                        return this.id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getRi() {
                        return this.ri;
                    }

                    public void setRi(String ri) {
                        this.ri = ri;
                    }

                    public String getSi() {
                        return this.si;
                    }

                    public void setSi(String si) {
                        this.si = si;
                    }

                    public double getWe() {
                        return this.we;
                    }

                    public void setWe(double we) {
                        this.we = we;
                    }

                    public double getFc() {
                        return this.fc;
                    }

                    public void setFc(double fc) {
                        this.fc = fc;
                    }

                    public boolean isFi() {
                        return this.fi;
                    }

                    public void setFi(boolean fi) {
                        this.fi = fi;
                    }

                    public double getGr() {
                        return this.gr;
                    }

                    public void setGr(double gr) {
                        this.gr = gr;
                    }

                    public boolean isIa() {
                        return this.ia;
                    }

                    public void setIa(boolean ia) {
                        this.ia = ia;
                    }

                    public double getIg() {
                        return this.ig;
                    }

                    public void setIg(double ig) {
                        this.ig = ig;
                    }

                    /**
                     * Quotes the string fields and prints numbers and flags bare. A null string
                     * prints as the text null inside quotes. For example, id a with ri unset gives
                     * So{id='a', ri='null', si='null', we=0.0, fc=0.0, fi=false, gr=0.0, ia=false,
                     * ig=0.0}.
                     */
                    @Override
                    public String toString() {
                        return "So{" +
                                "id='" + id + '\'' +
                                ", ri='" + ri + '\'' +
                                ", si='" + si + '\'' +
                                ", we=" + we +
                                ", fc=" + fc +
                                ", fi=" + fi +
                                ", gr=" + gr +
                                ", ia=" + ia +
                                ", ig=" + ig +
                                '}';
                    }
                }

                /**
                 * Builds its output from po, sid, to and so, and leaves out et. The so list is
                 * printed through List.toString, which calls each So.toString, giving Sl{po=1,
                 * sid=2, to=3, so=[So{...}, So{...}]}. A null list prints as so=null.
                 */
                @Override
                public String toString() {
                    return "Sl{" +
                            "po=" + po +
                            ", sid=" + sid +
                            ", to=" + to +
                            ", so=" + so +
                            '}';
                }
            }

            /**
             * The waterfall of one slot: its sources in the order they are asked, each tried only
             * when the one before it did not fill.
             */
            public static class Wf {
                /**
                 * Wf and its So class expose getters only. sid and so stay 0 and null until code
                 * that writes the fields directly assigns them.
                 */
                @JsonKey(name = "sid")
                private int sid;
                /**
                 * Holds Wf.So entries, a separate class from Sl.So despite the shared simple name,
                 * with fields id, si, pos, vt and cpm.
                 */
                @JsonKey(name = "so")
                private List<So> so;

                public int getSid() {
                    return this.sid;
                }

                public List<So> getSo() {
                    return this.so;
                }

                /** One waterfall entry: source id, its unit id, position, validity time and cpm. */
                public static class So {
                    @JsonKey(name = "id")
                    private String id;
                    @JsonKey(name = "si")
                    private String si;
                    /**
                     * pos is a primitive int that defaults to 0. An entry with no assigned
                     * position looks the same as one placed at 0.
                     */
                    @JsonKey(name = "pos")
                    private int pos;
                    /**
                     * vt is a primitive long, not a boxed Long like Sl.et, so it can never be null
                     * and defaults to 0.
                     */
                    @JsonKey(name = "vt")
                    private long vt;
                    /**
                     * cpm is held as a String, not a number, so callers must parse it before
                     * comparing. Double.parseDouble throws NullPointerException on null and
                     * NumberFormatException on text that is not a number.
                     */
                    @JsonKey(name = "cpm")
                    private String cpm;

                    public String getId() {
                        return this.id;
                    }

                    public String getSi() {
                        return this.si;
                    }

                    public int getPos() {
                        return this.pos;
                    }

                    public long getVt() {
                        return this.vt;
                    }

                    public String getCpm() {
                        return this.cpm;
                    }
                }
            }
        }


        /**
         * A flat set of flags, plus the single int fpc, under the key base. Every field is
         * primitive, so an instance that is never assigned reports false or 0 throughout.
         */
        public static class Base {
            /**
             * This field keeps its snake-case key as the Java name. Its accessors are therefore
             * isAd_show_read_time and setAd_show_read_time, unlike the camel-case accessors on the
             * other Base fields.
             */
            @JsonKey(name = "ad_show_read_time")
            private boolean ad_show_read_time;

            @JsonKey(name = "d_share")
            private boolean dShare;
            /**
             * fpc is the only int in Base, and it defaults to 0 when unassigned.
             */
            @JsonKey(name = "fpc")
            private int fpc;
            @JsonKey(name = "mall_enable")
            private boolean mallEnable;
            @JsonKey(name = "new_log")
            private boolean newLog;
            @JsonKey(name = "pre_install")
            private boolean preInstall;
            @JsonKey(name = "ram_kill")
            private boolean ramKill;
            @JsonKey(name = "tiny_pack_ad_mode")
            private boolean tinyPackAdMode;
            @JsonKey(name = "use_x5")
            private boolean useX5;

            public boolean isAd_show_read_time() {
                return this.ad_show_read_time;
            }

            public void setAd_show_read_time(boolean ad_show_read_time) {
                this.ad_show_read_time = ad_show_read_time;
            }

            public boolean isDShare() {
                return this.dShare;
            }

            public void setDShare(boolean dShare) {
                this.dShare = dShare;
            }

            public int getFpc() {
                return this.fpc;
            }

            public void setFpc(int fpc) {
                this.fpc = fpc;
            }

            public boolean isMallEnable() {
                return this.mallEnable;
            }

            public void setMallEnable(boolean mallEnable) {
                this.mallEnable = mallEnable;
            }

            public boolean isNewLog() {
                return this.newLog;
            }

            public void setNewLog(boolean newLog) {
                this.newLog = newLog;
            }

            public boolean isPreInstall() {
                return this.preInstall;
            }

            public void setPreInstall(boolean preInstall) {
                this.preInstall = preInstall;
            }

            public boolean isRamKill() {
                return this.ramKill;
            }

            public void setRamKill(boolean ramKill) {
                this.ramKill = ramKill;
            }

            public boolean isTinyPackAdMode() {
                return this.tinyPackAdMode;
            }

            public void setTinyPackAdMode(boolean tinyPackAdMode) {
                this.tinyPackAdMode = tinyPackAdMode;
            }

            public boolean isUseX5() {
                return this.useX5;
            }

            public void setUseX5(boolean useX5) {
                this.useX5 = useX5;
            }
        }
    }


    /**
     * Both keys here are dotted names, which cannot be Java identifiers. The annotations map them
     * to camel-case boolean fields, read through is-prefixed getters and set through matching
     * setters.
     */
    public static class NetSet {
        @JsonKey(name = "com.portbliss.icycake")
        private boolean comPortblissIcycake;
        @JsonKey(name = "com.trianglegames.squarebird")
        private boolean comTrianglegamesSquarebird;

        public boolean isComPortblissIcycake() {
            return  this.comPortblissIcycake;
        }

        public void setComPortblissIcycake(boolean comPortblissIcycake) {
            this.comPortblissIcycake = comPortblissIcycake;
        }

        public boolean isComTrianglegamesSquarebird() {
            return  this.comTrianglegamesSquarebird;
        }

        public void setComTrianglegamesSquarebird(boolean comTrianglegamesSquarebird) {
            this.comTrianglegamesSquarebird = comTrianglegamesSquarebird;
        }
    }

}
