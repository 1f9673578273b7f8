// Stand-in for the FloatingX library's settings helper and its builder. A plain placeholder, not the real library.
package com.petterp.floatingx.assist.helper;

import android.content.Context;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

public class FxAppHelper {

    public final boolean enableLog;
    public final Context context;
    public final String tag;
    public final boolean edgeAdsorb;
    public final FxAdsorbDirection adsorbDirection;
    public final FxGravity gravity;
    public final int x;
    public final int y;
    public final int layoutId;
    public final FxScopeType scope;

    private FxAppHelper(Builder b) {
        this.enableLog = b.enableLog;
        this.context = b.context;
        this.tag = b.tag;
        this.edgeAdsorb = b.edgeAdsorb;
        this.adsorbDirection = b.adsorbDirection;
        this.gravity = b.gravity;
        this.x = b.x;
        this.y = b.y;
        this.layoutId = b.layoutId;
        this.scope = b.scope;
    }

    /** A new builder. */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean enableLog;
        private Context context;
        private String tag = "";
        private boolean edgeAdsorb;
        private FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
        private FxGravity gravity = FxGravity.RIGHT_OR_TOP;
        private int x;
        private int y;
        private int layoutId;
        private FxScopeType scope = FxScopeType.APP;

        /** Enable logging. */
        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /** The application (any context; its application context is used). */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** Tag. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Edge adsorption on/off. */
        public Builder setEnableEdgeAdsorption(boolean edgeAdsorb) {
            this.edgeAdsorb = edgeAdsorb;
            return this;
        }

        /** Adsorb direction. */
        public Builder setEdgeAdsorbDirection(FxAdsorbDirection direction) {
            this.adsorbDirection = direction;
            return this;
        }

        /** Gravity. */
        public Builder setGravity(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Offset in pixels from the gravity's edges. */
        public Builder setOffsetXY(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Layout resource of the floating view. */
        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Scope. */
        public Builder setScopeType(FxScopeType scope) {
            this.scope = scope;
            return this;
        }

        /** Build. */
        public FxAppHelper build() {
            return new FxAppHelper(this);
        }
    }
}
