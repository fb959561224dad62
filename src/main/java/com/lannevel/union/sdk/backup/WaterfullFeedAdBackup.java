/*
 * Runs the fallback request for a feed-ad slot, either as a one-off to a named network or as the
 * next step of a waterfall list of sources. onBackupList consumes the head of the source list,
 * copies its sort position, valid time and cpm onto the shared slot, then posts a request on the
 * main thread to the matching network helper. It passes itself as the backup listener, so the
 * helper can ask for the next source. isCallError reports true once the slot, listener or list is
 * missing or the list is exhausted.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;

import java.util.List;

public class WaterfullFeedAdBackup implements BackupListener {
    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;
    private List<AdSetting.Data.As.Wf.So> wfSoList;
    private Handler handler;
    private boolean isBuff;

    public WaterfullFeedAdBackup(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList, UnionFeedAd.UnionFeedAdListener listener, boolean isBuff) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.wfSoList = wfSoList;
        this.isBuff = isBuff;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Does nothing for feed slots.
     */
    @Override
    public void onAdxBackup(String packageName) {

    }

    /**
     * One-off fallback: the type string picks the network, and null goes where the backup listener
     * would, so this object is not handed on for chaining. Any type other than the two sdk markers
     * goes to TT.
     */
    @Override
    public void onBackup(String type, String packageName) {
        if (adSlot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + type + " 补余");
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(type)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 takes the native feed path; every other slot type takes the express feed
            // path.
            if (adSlot.getSlotType() == 1) {
                GDTHelper.fetchFeedAd(adSlot, listener, null, "");
            } else {
                GDTHelper.fetchExpressFeedAd(adSlot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(type)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchFeedAd(adSlot, listener, null, packageName);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFeedAd(adSlot, listener, null, packageName, true);
        }
    }

    /**
     * Posts to the main looper so the helper call runs there whatever thread asked; the unit id is
     * written inside the task just before the fetch. Only "gdt" and "tt" issue a request; any
     * other id posts a task that sets the unit id and fetches nothing.
     */
    private void backup(String type, String unitId, String packageName) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                if ("gdt".equals(type)) {
                    //来补广点通
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GDTHelper.fetchExpressFeedAd(adSlot, listener, WaterfullFeedAdBackup.this, packageName, isBuff);
                } else if ("tt".equals(type)) {
                    //来补字节
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // TT receives an empty package name here, while the GDT branch forwards the
                    // caller's one.
                    TTHelper.fetchFeedAd(adSlot, listener, WaterfullFeedAdBackup.this, "", isBuff);
                }
            }
        });
    }

    @Override
    public void setAdxBackupSdkList(List<String> wfSourceNames, UnionRewardVideoAd uad) {

    }

    /**
     * True when there is nothing left to try, e.g. a list of size 0 or a null slot.
     */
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

    @Override
    public void onBackupList(String packageName) {
        if (adSlot == null || listener == null || wfSoList == null || wfSoList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "信息流瀑布流串行请求列表长度： " + wfSoList.size());
        // The head entry's id names the network and its si is the unit id used for it.
        String type = wfSoList.get(0).getId();
        String unitId = wfSoList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + type + " 补余");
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
        // Removing the head consumes this source from the same list the constructor received, so
        // the next call moves on; with three entries, three calls use them in order and a fourth
        // returns early.
        wfSoList.remove(0);
        backup(type, unitId, packageName);
    }
}
