package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Handed to a source helper with a request: when the source fails, the helper asks it for the next
 * source of the slot's waterfall instead of reporting the error.
 */
public interface BackupListener {
    /** The in-house (adx) source failed: try the next entry. */
    void onAdxBackup(String packageName);

    /** A source failed inside its SDK; type names the SDK suggested to fill in ("__sdk__tt"...). */
    void onBackup(String type, String packageName);

    void setAdxBackupSdkList(List<String> wfSourceNames, UnionRewardVideoAd uad);

    /** True when nothing is left to try, so the failure goes to the caller's listener. */
    boolean isCallError();

    /** Try the next waterfall entry. */
    void onBackupList(String packageName);
}
