// Stand-in for the FloatingX library's entry point. A plain placeholder, not the real library.
package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.util.HashMap;
import java.util.Map;

public final class FloatingX {

    static final Map<String, FxControl> controls = new HashMap<>();

    private FloatingX() {
    }

    /** Install: a control for the helper's tag (replacing one installed under the same tag). */
    public static FxControl install(FxAppHelper helper) {
        FxControl old = controls.get(helper.tag);
        if (old != null) {
            old.cancel();
        }
        FxControl control = new FxControl(helper);
        controls.put(helper.tag, control);
        return control;
    }

    /** Is a control installed under the tag. */
    public static boolean isInstalled(String tag) {
        return controls.containsKey(tag);
    }

    /** The control installed under the tag; an inert one (no view) when none is. */
    public static FxControl control(String tag) {
        FxControl control = controls.get(tag);
        return control != null ? control : new FxControl(null);
    }
}
