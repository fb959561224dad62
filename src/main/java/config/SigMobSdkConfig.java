package config;

import android.content.Context;

import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdDownloadModel;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Map;

/**
 * What the union source helpers share: the networks' app ids and the context (both from
 * AdUnionTool), and the downloads waiting for their app's install to be reported.
 */
public class SigMobSdkConfig {
    private static final SigMobSdkConfig instance = new SigMobSdkConfig();
    private final DownloadCache downloadCache = new DownloadCache();

    public static SigMobSdkConfig getInstance() {
        return instance;
    }

    /** App id by source, as AdUnionTool was given them. */
    public Map<AdConstant.AdSource, String> getAppIdMap() {
        AdUnionTool tool = AdUnionTool.getAdTool();
        Map<AdConstant.AdSource, String> map = new HashMap<>();
        map.put(AdConstant.AdSource.TT, tool.getAppId("tt"));
        map.put(AdConstant.AdSource.GDT, tool.getAppId("gdt"));
        map.put(AdConstant.AdSource.SMB, tool.getAppId("smb"));
        map.put(AdConstant.AdSource.SSP, tool.getAppId("ssp"));
        map.put(AdConstant.AdSource.ADX, tool.getAppId("adx"));
        return map;
    }

    public Context getContext() {
        return AdUnionTool.getAdTool().getContext();
    }

    public DownloadCache getDownloadCache() {
        return downloadCache;
    }

    /** Downloads started from ads, by package name, until the app is installed. */
    public static class DownloadCache {
        private final Map<String, AdDownloadModel> installQueue = new HashMap<>();

        public Map<String, AdDownloadModel> getInstallQueue() {
            return installQueue;
        }
    }
}
