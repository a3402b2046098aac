/*
 * Activity with no code of its own; it behaves as a plain Activity.
 */
package com.torvavex.ads.splash;

import android.app.Activity;

public class SplashActivity extends Activity {
}
