/*
 * Walks a waterfall of reward-video sources one at a time, each call taking the head of the shared
 * list. onAdxBackup, onBackup and onBackupList each copy the head entry's sort position, valid
 * time and cpm onto the slot, remove it, bump a running attempt count and hand off to backup.
 * backup reports the count and posts the fetch to the main thread. The helper receives this object
 * as its backup listener, so it can call back into these same methods for the next source.
 * isCallError turns true when the list runs out.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.PelnotraHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class WaterfullRewardVideoAdBackup implements BackupListener {
    private UnionAdSlot adSlot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private List<AdSetting.Data.As.Wf.So> wfSoList;
    private Handler handler;
    private UnionRewardVideoAd uad;
    private boolean isBuff;

    public WaterfullRewardVideoAdBackup(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList,
                                        UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isBuff) {
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        this.listener = listener;
        this.wfSoList = wfSoList;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing; the source list is fixed at construction.
     */
    @Override
    public void setAdxBackupSdkList(List<String> wfSourceNames, UnionRewardVideoAd uad) {

    }

    @Override
    public boolean isCallError() {
        if (adSlot == null ||
                listener == null ||
                wfSoList == null ||
                wfSoList.size() == 0) {
            return true;
        }
        return false;
    }


    /**
     * Same head-consuming step as onBackup, reached through the ADX entry point; the ad count is
     * set to 1 both before and after the list update.
     */
    @Override
    public void onAdxBackup(String packageName) {
        if (adSlot == null ||
                listener == null ||
                wfSoList == null ||
                wfSoList.size() == 0) {
            return;
        }
        String type = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        adSlot.setAdCount(1);
        adSlot.setWf_sort(wfSoList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        // A cpm that is missing or not an integer is reported as 0 for this source.
        try {
            int cpm = Integer.parseInt(wfSoList.get(0).getCpm());
            adSlot.setCpm(cpm);
        } catch (Exception e) {
            adSlot.setCpm(0);
        }
        wfSoList.remove(0);
        // Counted before backup reports it, so the first attempt is reported as 1, the second as
        // 2.
        backupCount++;
        BLogger.d("UAD_LOG", "瀑布流自首补余激励视频广告位 " + adSlot.getSlotId() + " 用 " + type + " 补余");
        adSlot.setAdCount(1);
        backup(type, unitId, packageName);
    }

    /**
     * Attempts made on this instance across all three entry points; it is never reset.
     */
    private int backupCount = 0;

    /**
     * The type argument is not read: the source always comes from the list head, so the list's
     * waterfall order decides the network rather than the caller.
     */
    @Override
    public void onBackup(String type, String packageName) {
        if (adSlot == null ||
                listener == null ||
                wfSoList == null ||
                wfSoList.size() == 0) {
            return;
        }

        String currentType = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        adSlot.setAdCount(1);
        adSlot.setWf_sort(wfSoList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        // Any non-integer, e.g. "15.5" or null, throws and falls back to 0; "15" gives 15.
        try {
            int cpm = Integer.parseInt(wfSoList.get(0).getCpm());
            adSlot.setCpm(cpm);
        } catch (Exception e) {
            adSlot.setCpm(0);
        }
        // Mutates the list passed to the constructor, so it shrinks by one per attempt.
        wfSoList.remove(0);
        backupCount++;
        BLogger.d("UAD_LOG", "瀑布流自售补余激励视频广告位 " + adSlot.getSlotId() + " 用 " + currentType + " 补余");
        adSlot.setAdCount(1);
        backup(currentType, unitId, packageName);
    }

    private void backup(String type, String unitId, String packageName) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Reported synchronously with the type about to be tried, before the fetch is queued.
        UnionAdTracker.backupCount(adSlot, type, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread; the slot fields written by the caller before
                // posting are already in place.
                adSlot.setUnitId(unitId);
                if ("gdt".equals(type)) {
                    //来补广点通
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GDTHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, packageName, isBuff);
                } else if ("ks".equals(type)) {
                    //来补快手
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KSHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, packageName, isBuff);
                } else if ("smb".equals(type)) {
                    //来补sigmob
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    // The Sigmob helper takes no buff flag, unlike the other branches.
                    SigmobHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, packageName);
                } else if ("ymb".equals(type)) {
                    //来补yomob
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    PelnotraHelper.fetchRewardAd(adSlot, type, listener, WaterfullRewardVideoAdBackup.this, packageName, isBuff);
                } else if ("adx".equals(type) || "ctest".equals(type)) {
                    //liquid
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // This helper also receives the type string, which lets "adx" and "ctest"
                    // share one helper.
                    LiquidHelper.fetchRewardAd(adSlot, type, listener, WaterfullRewardVideoAdBackup.this, packageName, isBuff);
                } else {//其他都来补字节
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TTHelper.fetchRewardAd(adSlot, listener, WaterfullRewardVideoAdBackup.this, packageName, isBuff);
                }
            }
        });
    }

    @Override
    public void onBackupList(String packageName) {
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + wfSoList.size());
        String type = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        // Here the count is bumped before the slot fields are written, unlike the other two entry
        // points; the reported value is the same.
        backupCount++;
        BLogger.d("UAD_LOG", "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 用 " + type + " 补余");
        adSlot.setAdCount(1);
        adSlot.setWf_sort(wfSoList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSoList.get(0).getVt());
        try {
            int cpm = Integer.parseInt(wfSoList.get(0).getCpm());
            adSlot.setCpm(cpm);
        } catch (Exception e) {
            adSlot.setCpm(0);
        }
        wfSoList.remove(0);
        backup(type, unitId, packageName);
    }
}
