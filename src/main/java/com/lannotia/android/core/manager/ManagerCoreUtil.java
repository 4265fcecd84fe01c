/*
 * Reads the system status bar height in pixels from the platform dimension resource, returning 0
 * when that resource is not found or the device is below Lollipop.
 */
package com.lannotia.android.core.manager;

import android.content.Context;
import android.os.Build;

/**
 * Utilidades comunes de las pantallas
 */
public class ManagerCoreUtil {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so the result stays at 0 in that case.
        if (resourceId > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
