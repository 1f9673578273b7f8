// Stand-in for the FloatingX library's settings helper and its builder, under the shrunk names the app calls
// (Oo000() -> builder; builder oQoOQOo(...) setters, o00QO0O(boolean) edge adsorb, o00QO0O() build).
// A plain placeholder, not the real library.
package com.petterp.floatingx.assist.helper;

import android.content.Context;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

public class oQoOQOo_2 {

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

    private oQoOQOo_2(oQoOQOo_3 b) {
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
    public static oQoOQOo_3 Oo000() {
        return new oQoOQOo_3();
    }

    public static class oQoOQOo_3 {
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
        public oQoOQOo_3 oQoOQOo(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /** The application (any context; its application context is used). */
        public oQoOQOo_3 oQoOQOo(Context context) {
            this.context = context;
            return this;
        }

        /** Tag. */
        public oQoOQOo_3 oQoOQOo(String tag) {
            this.tag = tag;
            return this;
        }

        /** Edge adsorption on/off. */
        public oQoOQOo_3 o00QO0O(boolean edgeAdsorb) {
            this.edgeAdsorb = edgeAdsorb;
            return this;
        }

        /** Adsorb direction. */
        public oQoOQOo_3 oQoOQOo(FxAdsorbDirection direction) {
            this.adsorbDirection = direction;
            return this;
        }

        /** Gravity. */
        public oQoOQOo_3 oQoOQOo(FxGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Offset in pixels from the gravity's edges. */
        public oQoOQOo_3 oQoOQOo(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Layout resource of the floating view. */
        public oQoOQOo_3 oQoOQOo(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Scope. */
        public oQoOQOo_3 oQoOQOo(FxScopeType scope) {
            this.scope = scope;
            return this;
        }

        /** Build. */
        public oQoOQOo_2 o00QO0O() {
            return new oQoOQOo_2(this);
        }
    }
}
