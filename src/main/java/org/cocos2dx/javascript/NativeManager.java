/*
 * Bridges game script calls to Android actions: showing a short toast, opening this app's store
 * listing for rating, and launching a text share chooser. A lazily created singleton holds the
 * Context passed to init, which must run before any static entry point, since each one casts that
 * Context to AppActivity and posts its work to the UI thread. Rating first stores the current time
 * in shared preferences, then opens the store page.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class NativeManager {

    private Context mainActive = null;
    private static NativeManager mInstance = null;

    /**
     * Creates the shared instance on first call; its Context stays null until init is called.
     */
    public static NativeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NativeManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mainActive = context;
    }


    private boolean isRated() {
        return true;
    }

    public static boolean isAppRated() {
        return true;
    }

    private void updateRateTime() {
        // Stores the time as epoch milliseconds under "RateTime"; commit writes synchronously, so
        // the value is saved before the store page opens.
        SharedPreferences.Editor editor = mainActive.getSharedPreferences("yqd-game", Context.MODE_PRIVATE).edit();
        editor.putLong("RateTime", System.currentTimeMillis());
        editor.commit();
    }

    public static void showToast(final String msg) {
        // If init was never called this throws NullPointerException at runOnUiThread, and a
        // Context that is not an AppActivity throws ClassCastException here.
        AppActivity activity = (AppActivity) getInstance().mainActive;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        NativeManager.getInstance().mainActive,
                        msg,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    private void openAppView(String appPackage) {
        try {
            // The market scheme needs an installed store app; when none handles it, startActivity
            // throws ActivityNotFoundException, which the catch below handles.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
            mainActive.startActivity(intent);

        } catch  (Exception e) {
            // No market app available: fall back to the web store page
            String websiteUrl = "https://app.mi.com/details?id=" + appPackage;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(websiteUrl));
            mainActive.startActivity(intent);
        }
    }

    private void openRateView() {
        updateRateTime();
        openAppView(mainActive.getPackageName());
    }

    public static void openAppRate() {
        AppActivity activity = (AppActivity) getInstance().mainActive;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeManager.getInstance().openRateView();
            }
        });
    }

    public static void showShareDialog(final String subject, final String text) {
        AppActivity activity = (AppActivity) getInstance().mainActive;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share message is fixed; the passed subject and text are not used
                String url = "https://app.mi.com/details?id=com.apponly.farmland.supermarket.xxx";
                String message = "\u7ecf\u8425\u5927\u795e\uff1a\u4ffa\u5bb6\u7684\u8d85\u5e02\u8fce\u6765\u4e86\u65b0\u7684\u987e\u5ba2\uff0c\u5feb\u6765\u770b\u770b\uff1a " + url;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.setType("text/plain");

                // The chooser lets the user pick the target app, and the same message also serves
                // as the chooser title.
                shareIntent = Intent.createChooser(shareIntent, message);
                activity.startActivity(shareIntent);
            }
        });
    }
}
