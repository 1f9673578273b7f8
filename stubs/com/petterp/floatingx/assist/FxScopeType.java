// Stand-in for the FloatingX library's scope type: a plain placeholder, not the real library.
package com.petterp.floatingx.assist;

public enum FxScopeType {
    /** Floats over every activity of the app. */
    APP
}
