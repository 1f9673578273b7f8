// Stand-in for the vivo ads SDK's native express ad: a plain placeholder, not the real SDK.
// Ready hands over a VivoNativeExpressView holding a solid-colour "AD" view; attached -> onAdShow (once),
// click -> onAdClick, its Close button -> onAdClose.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * loadAd runs on the main thread: a load error gives only onAdFailed, else onAdReady gets a view
 * with a 120 dp placeholder whose click, close and first attach reach the listener until the view
 * is destroyed.
 */
public class UnifiedVivoNativeExpressAd {

    private static final int COLOR = 0xFF2E7D32;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            VivoAdError error = AdStandIn.loadError(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            VivoNativeExpressView view = new VivoNativeExpressView(activity);
            boolean[] shown = {false};
            FrameLayout placeholder = AdStandIn.placeholder(activity, COLOR, "Close", main,
                    () -> {
                        if (!view.destroyed) {
                            listener.onAdClick(view);
                        }
                    },
                    () -> {
                        if (!view.destroyed) {
                            listener.onAdClose(view);
                        }
                    },
                    () -> {
                        if (!view.destroyed && !shown[0]) {
                            shown[0] = true;
                            listener.onAdShow(view);
                        }
                    });
            view.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AdStandIn.dp(activity, 120)));
            listener.onAdReady(view);
        });
    }
}
