/*
 * A plain holder for fields that reflection reads out of a loaded ad. Its toString prints every
 * field, which makes it readable in logs.
 */
package com.lannevel.union.sdk.base.model;

/**
 * What reflection reads out of a network's loaded reward ad: the advertised app and the creative.
 */
public class AdReflexModel {
    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private String packageName;
    private String appName;
    private String link;
    private String title;
    /**
     * The duration is kept as the text that was read; it is never parsed into a number.
     */
    private String duration;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, and a field that was never set prints as
        // the word null in quotes, for example appName='null'.
        return "AdReflexModel{type=" + type + ", packageName='" + packageName + "', appName='" + appName
                + "', link='" + link + "', title='" + title + "', duration='" + duration + "', imageUrl='" + imageUrl + "'}";
    }
}
