// Stand-in for the ByteDance Pangle ad SDK `AdSlot` (an ad request): only the members the app calls.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int adCount = 1;
    float expressWidth;
    float expressHeight;
    String rewardName = "";
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        /**
         * The code id is ignored in this stub, unlike Pangle, whose AdSlot keeps it for getCodeId.
         */
        public Builder setCodeId(String codeId) { return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { slot.expressWidth = w; slot.expressHeight = h; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public AdSlot build() { return slot; }
    }
}
