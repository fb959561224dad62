/*
 * Copies a request's reporting fields into final fields at construction. The copied values are
 * strings and primitives, so later changes to the AdRequestParams object do not alter them. The
 * class is Serializable, so Java object streams can write it out.
 */
package com.lannevel.adx.sdk.base.model;

import java.io.Serializable;

/** What is kept of an ad load while its app downloads, to report the install later. */
public class AdDownloadModel implements Serializable {
    private final String scenes;
    private final String source;
    private final String originalSource;
    private final String reason;
    private final long startTime;
    private final String uuid;
    private final String unitId;
    private final String extraInfo;
    private final String packageName;
    private final String appName;
    private final String link;
    private final String title;
    private final String isApp;
    private final String type;
    private final String mode;
    private final String isRemnant;
    private final int slotId;

    /**
     * params must not be null; each value is read once, here.
     */
    public AdDownloadModel(AdRequestParams params) {
        scenes = params.getScenes();
        source = params.getSource();
        originalSource = params.getOriginalSource();
        reason = params.getReason();
        startTime = params.getStartTime();
        uuid = params.getUuid();
        unitId = params.getUnitId();
        extraInfo = params.getExtraInfo();
        // The request's down* getters supply the package name, app name, link and title of the
        // downloaded app.
        packageName = params.getDownPackageName();
        appName = params.getDownAppName();
        link = params.getDownLink();
        title = params.getDownTitle();
        isApp = params.getIsApp();
        // type, mode and isRemnant are kept as the strings the request holds, not as the
        // AdConstant enums.
        type = params.getType();
        mode = params.getMode();
        isRemnant = params.getIsRemnant();
        slotId = params.getSlotId();
    }

    public String getScenes() {
        return scenes;
    }

    public String getSource() {
        return source;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public String getReason() {
        return reason;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    /** "true" for an app download. */
    public String isApp() {
        return isApp;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public int getSlotId() {
        return slotId;
    }
}
