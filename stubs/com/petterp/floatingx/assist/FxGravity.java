// Stand-in for the FloatingX library's gravity: a plain placeholder, not the real library.
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    /** Top-right corner; the x offset counts from the right edge, the y offset from the top. */
    RIGHT_OR_TOP(Gravity.TOP | Gravity.RIGHT);

    /** android.view.Gravity bits. */
    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
