// Stand-in for the Unity engine's UnityPlayer view: a plain placeholder, not the engine (which is not rebuilt).
// A dark background view stands for the game; views handed to addViewToPlayer go on top of it.
package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final int GAME_COLOR = 0xFF101820;

    private boolean paused = true;
    private boolean focused;
    private boolean destroyed;

    public UnityPlayer(Context context) {
        super(context);
        View game = new View(context);
        game.setBackgroundColor(GAME_COLOR);
        addView(game, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    /**
     * Only clears a flag here; the engine's UnityPlayer resumes the game itself.
     */
    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        paused = true;
        destroyed = true;
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }
}
