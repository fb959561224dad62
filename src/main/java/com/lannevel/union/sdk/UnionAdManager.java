package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.base.model.AdSetting;
import com.lannevel.union.sdk.backup.WaterfullFeedAdBackup;
import com.lannevel.union.sdk.backup.WaterfullRewardVideoAdBackup;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the union ads of a slot from the ad config of the adx SDK. A slot with a waterfall list
 * ("wf") asks its sources one after the other, in list order, until one fills; any other slot asks
 * the source the config's weights pick, and its failure goes to the caller. Without a config the
 * ByteDance source serves every slot.
 */
public class UnionAdManager {
    /** Preloaded feed ads by slot id, handed out by loadFeedAd. */
    private final Map<Integer, List<UnionFeedAd>> feedBuffer = new HashMap<>();

    private static AdConfig config() {
        return AdTool.getAdTool().getAdxManager().getConfig();
    }

    /** The slot's waterfall entries (a copy, the backups consume it), or an empty list. */
    private static List<AdSetting.Data.As.Wf.So> waterfall(int slotId) {
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        AdConfig config = config();
        if (config == null || config.getAdSetting() == null || config.getAdSetting().getData() == null
                || config.getAdSetting().getData().getAs() == null || config.getAdSetting().getData().getAs().getWf() == null) {
            return list;
        }
        for (AdSetting.Data.As.Wf wf : config.getAdSetting().getData().getAs().getWf()) {
            if (wf.getSid() == slotId && wf.getSo() != null) {
                list.addAll(wf.getSo());
            }
        }
        return list;
    }

    /** Points the slot at the source the config picks, and returns that source. */
    private static String chooseSource(UnionAdSlot slot) {
        String source = "tt";
        if (config() != null) {
            AdRequestParams params = new AdRequestParams();
            params.setSlotId(slot.getSlotId());
            source = AdTool.getAdTool().getAdxManager().chooseAdSource(params);
        }
        slot.setAppId(AdUnionTool.getAdTool().getAppId(source));
        slot.setUnitId(config() != null ? AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source) : null);
        return source;
    }

    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        WaterfullRewardVideoAdBackup backup = new WaterfullRewardVideoAdBackup(slot, waterfall(slot.getSlotId()), listener, false);
        if (!backup.isCallError()) {
            backup.onBackupList("");
            return;
        }
        String source = chooseSource(slot);
        if ("gdt".equals(source)) {
            GDTHelper.fetchRewardAd(slot, listener, backup, "", false);
        } else if ("smb".equals(source)) {
            SigmobHelper.fetchRewardAd(slot, listener, backup, "");
        } else if ("adx".equals(source)) {
            LiquidHelper.fetchRewardAd(slot, source, listener, backup, "", false);
        } else {
            TTHelper.fetchRewardAd(slot, listener, backup, "", false);
        }
    }

    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        fetchFeedAd(slot, listener, false);
    }

    private void fetchFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, boolean isBuff) {
        WaterfullFeedAdBackup backup = new WaterfullFeedAdBackup(slot, waterfall(slot.getSlotId()), listener, isBuff);
        if (!backup.isCallError()) {
            backup.onBackupList("");
            return;
        }
        String source = chooseSource(slot);
        if ("gdt".equals(source)) {
            GDTHelper.fetchExpressFeedAd(slot, listener, backup, "", isBuff);
        } else if ("ssp".equals(source)) {
            SSPHelper.fetchFeedAd(slot, listener, backup, "");
        } else {
            TTHelper.fetchFeedAd(slot, listener, backup, "", isBuff);
        }
    }

    /**
     * Hands out a preloaded ad of the slot, or null when none is left; an empty buffer starts a
     * preload for the next call.
     */
    public UnionFeedAd loadFeedAd(final UnionAdSlot slot) {
        if (slot == null) {
            return null;
        }
        List<UnionFeedAd> buffer = feedBuffer.get(slot.getSlotId());
        if (buffer == null) {
            buffer = new ArrayList<>();
            feedBuffer.put(slot.getSlotId(), buffer);
        }
        UnionFeedAd ad = buffer.isEmpty() ? null : buffer.remove(0);
        if (buffer.isEmpty()) {
            final List<UnionFeedAd> target = buffer;
            UnionAdSlot preload = new UnionAdSlot.Builder()
                    .setSlotId(slot.getSlotId())
                    .setAdCount(slot.getAdCount())
                    .setExpressViewSize(slot.getExpressViewWidth(), slot.getExpressViewHeight())
                    .setTemplate(slot.getTemplate())
                    .build();
            fetchFeedAd(preload, new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> ads) {
                    target.addAll(ads);
                }

                @Override
                public void onError(int code, String message) {
                }
            }, true);
        }
        return ad;
    }
}
