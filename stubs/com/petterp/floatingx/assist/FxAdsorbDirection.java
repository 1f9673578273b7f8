// Stand-in for the FloatingX library's edge-adsorb direction: a plain placeholder, not the real library.
package com.petterp.floatingx.assist;

public enum FxAdsorbDirection {
    /** Snap to the nearer of the left and right edges. */
    LEFT_OR_RIGHT
}
