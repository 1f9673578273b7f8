/*
 * Sets no content and calls finish() in onCreate, so nothing of it stays on screen.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

/** Opened when a reward video can't play: it closes at once and the game screen comes back. */
public class XActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.finish();
    }
}
