package com.lannevel.adx.sdk.base.listener;

/** A splash ad's listener. */
public interface OnAdListener {
}
