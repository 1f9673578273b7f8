// Stand-in for the vivo ads SDK's native express ad view: a plain placeholder, not the real SDK.
// It holds the solid-colour "AD" placeholder; destroy() takes it off screen and ends its callbacks.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;

public class VivoNativeExpressView extends FrameLayout {

    boolean destroyed;

    VivoNativeExpressView(Context context) {
        super(context);
    }

    public void destroy() {
        destroyed = true;
        AdStandIn.runOnMain(() -> {
            AdStandIn.remove(this);
            removeAllViews();
        });
    }
}
