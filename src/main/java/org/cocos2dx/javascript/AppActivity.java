package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.torvavex.ads.api.BuguAdSdk;

/**
 * The game's activity: sets up the script bridge and the ad wrapper, and follows its lifecycle
 * for analytics.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeManager.getInstance().init(this);
        BuguAdSdk.init(this, null);
    }

    @Override
    protected void onResume() {
        // The ad wrapper is told after the framework has finished its own resume and pause.
        super.onResume();
        BuguAdSdk.onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuguAdSdk.onAppPause(this);
    }
}
