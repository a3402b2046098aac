/*
 * Looks up a view id by name in the host app's package; 0 means there is no such id.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getId(String name) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
