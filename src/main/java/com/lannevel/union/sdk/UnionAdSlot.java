/*
 * Carries one ad request from the app, through the union manager, to a source helper. The app's
 * Builder sets the slot id, count, view size, template and orientation, and the setters fill in
 * the rest later. A request that reaches a helper therefore has both app-set and manager-set
 * values on the same object.
 */
package com.lannevel.union.sdk;

/**
 * One ad request of the union layer: the app's slot id and sizes, plus the source's app id, unit id
 * and waterfall fields that the union manager and the backups fill in before a helper fetches.
 */
public class UnionAdSlot {
    private int slotId;
    /**
     * Defaults to one ad when the builder leaves the count unset.
     */
    private int adCount = 1;
    private int expressViewWidth;
    private int expressViewHeight;
    private int template;
    private int orientation;
    private int slotType;
    private String appId;
    private String unitId;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    private int cpm;
    private String appInfo;
    private String webInfo;
    /**
     * Set when the object is created; for builder slots that happens when the Builder is
     * constructed, not at build() or at fetch time.
     */
    private long startFetchTime = System.currentTimeMillis();

    public int getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public int getOrientation() {
        return orientation;
    }

    /** 1 = self-rendered feed; every other type is a template (express) ad. */
    public int getSlotType() {
        return slotType;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * chooseSource writes here the app key that the app registered for the chosen source, or null
     * if the app registered no key for it.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        // chooseSource sets this to null when there is no ad config.
        this.unitId = unitId;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getCpm() {
        return cpm;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    /** When the request was built; helpers report fill latency from it. */
    public long getStartFetchTime() {
        return startFetchTime;
    }

    public static class Builder {
        /**
         * build() returns this same object, so setter calls made on the builder after build still
         * change the slot that was returned.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(int slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(int width, int height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            // Width and height are set together; a size that is never set stays 0.
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        /**
         * The feed preload slot in the union manager does not copy orientation, so preloaded slots
         * keep 0.
         */
        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
