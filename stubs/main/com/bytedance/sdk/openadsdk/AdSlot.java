/*
 * Stand-in for the ad service SDK, which is not part of this project: only the members that
 * AdService calls. Ads are plain placeholders answered on the main thread.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float mExpressWidthDp;
    float mExpressHeightDp;
    int mAdCount = 1;
    String mRewardName;
    int mRewardAmount;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        /**
         * The code id is dropped in this stub, unlike the ad SDK, whose slot keeps it to name the
         * ad unit requested.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mSlot.mExpressWidthDp = widthDp;
            mSlot.mExpressHeightDp = heightDp;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
