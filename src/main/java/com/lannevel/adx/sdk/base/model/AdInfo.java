/*
 * An immutable pair of an ad's app package name and its video duration, Serializable for object
 * streams.
 */
package com.lannevel.adx.sdk.base.model;

import java.io.Serializable;

/** The app and video length of a loaded ad. */
public class AdInfo implements Serializable {
    private final String packageName;
    private final double duration;

    public AdInfo(String packageName, double duration) {
        this.packageName = packageName;
        this.duration = duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getDuration() {
        return duration;
    }
}
