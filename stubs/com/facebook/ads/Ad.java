// Stand-in for the Facebook Audience Network SDK: what every ad offers, not the real SDK.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    /** True while the ad is not loaded, and again once it is shown or destroyed. */
    boolean isAdInvalidated();

    void destroy();

    /** The settings of one load; build() hands back the same object. */
    class LoadConfig<L> {
        L listener;

        public LoadConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return this;
        }
    }
}
