// Stand-in for the FloatingX library's entry point, under the shrunk names the app calls
// (oQoOQOo(helper) install, O0oO00o(tag) isInstalled, oQoOQOo(tag) control). A plain placeholder, not the real library.
package com.petterp.floatingx;

import java.util.HashMap;
import java.util.Map;

public final class oQoOQOo_2 {

    static final Map<String, FxControl> controls = new HashMap<>();

    private oQoOQOo_2() {
    }

    /** Install: a control for the helper's tag (replacing one installed under the same tag). */
    public static FxControl oQoOQOo(com.petterp.floatingx.assist.helper.oQoOQOo_2 helper) {
        FxControl old = controls.get(helper.tag);
        if (old != null) {
            old.Oo0QOOQ();
        }
        FxControl control = new FxControl(helper);
        controls.put(helper.tag, control);
        return control;
    }

    /** Is a control installed under the tag. */
    public static boolean O0oO00o(String tag) {
        return controls.containsKey(tag);
    }

    /** The control installed under the tag; an inert one (no view) when none is. */
    public static FxControl oQoOQOo(String tag) {
        FxControl control = controls.get(tag);
        return control != null ? control : new FxControl(null);
    }
}
