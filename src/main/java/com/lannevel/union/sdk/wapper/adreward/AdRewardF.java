/*
 * Maps ad-source keys ("tt", "gdt", "ssp", "adx", "smb") to reward helpers, each built once when
 * the class first loads. Every registration first resolves the helper class by name, and a
 * ClassNotFoundException leaves that key out. createRewardAdReq hands back the shared helper
 * stored under a key, or null.
 */
package com.lannevel.union.sdk.wapper.adreward;

import android.text.TextUtils;

import com.lannevel.union.sdk.base.helper.RewardCommonHelper;
import com.lannevel.union.sdk.source.adx.ADXRewardHelper;
import com.lannevel.union.sdk.source.gdt.GDTRewardHelper;
import com.lannevel.union.sdk.source.smb.SMBRewardHelper;
import com.lannevel.union.sdk.source.ssp.SSPRewardHelper;
import com.lannevel.union.sdk.source.tt.TTRewardHelper;

import java.util.HashMap;

/**
 * 广告请求工厂
 */
public class AdRewardF {
  /**
   * Filled only by the static block, so one helper instance per key is shared by every caller.
   */
  private static final HashMap<String, RewardCommonHelper> mRewardMap = new HashMap<>();

  static {
    // TT
    try {
      if (!mRewardMap.containsKey("tt") ) {
        // The by-name lookup runs first so that if it throws ClassNotFoundException, the catch
        // skips the put and "tt" stays unregistered.
        Class.forName("com.lannevel.union.sdk.source.tt.TTRewardHelper");
        mRewardMap.put("tt", new TTRewardHelper());
      }
    } catch (ClassNotFoundException ignored) {
    }

    // GDT
    try {
      if (!mRewardMap.containsKey("gdt") ) {
        Class.forName("com.lannevel.union.sdk.source.gdt.GDTRewardHelper");
        mRewardMap.put("gdt", new GDTRewardHelper());
      }
    } catch (ClassNotFoundException ignored) {
    }

    // SSP
    try {
      if (!mRewardMap.containsKey("ssp") ) {
        Class.forName("com.lannevel.union.sdk.source.ssp.SSPRewardHelper");
        mRewardMap.put("ssp", new SSPRewardHelper());
      }
    } catch (ClassNotFoundException ignored) {
    }

    // ADX
    try {
      if (!mRewardMap.containsKey("adx") ) {
        Class.forName("com.lannevel.union.sdk.source.adx.ADXRewardHelper");
        mRewardMap.put("adx", new ADXRewardHelper());
      }
    } catch (ClassNotFoundException ignored) {
    }

    // SMB
    try {
      if (!mRewardMap.containsKey("smb")) {
        Class.forName("com.lannevel.union.sdk.source.smb.SMBRewardHelper");
        mRewardMap.put("smb", new SMBRewardHelper());
      }
    } catch (ClassNotFoundException ignored) {
    }
  }


  public static RewardCommonHelper createRewardAdReq(String source) {
    // Null or "" returns null without touching the map.
    if(TextUtils.isEmpty(source))return null;
    // Keys match exactly, so "TT" or any unregistered key gives null.
    return mRewardMap.get(source);
  }
  
}
