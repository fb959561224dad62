/*
 * Holds the slot id, orientation and ad count of one ADX request. Its Builder creates a single
 * instance up front, and its setters write into it.
 */
package com.lannevel.adx.sdk;

/** What an ADX load asks for. */
public class LiquidAdSlot {
    private int slotId;
    private int orientation;
    private int adCount;

    public int getSlotId() {
        return slotId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        /**
         * build returns this same object, so a setter called after build still changes the slot
         * already handed out.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(int slotId) {
            slot.slotId = slotId;
            return this;
        }

        /** 1 portrait, 2 landscape. */
        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
