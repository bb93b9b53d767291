/*
 * needPermission asks for the whole set when any one permission is missing; otherwise it answers
 * success at once. For the later answer, the activity must pass its onRequestPermissionsResult to
 * this class. Answers are delivered by reflection to each public method of the activity that
 * carries the matching annotation and request code.
 */
package com.lordarex.sdk.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Asks for runtime permissions and answers through the activity's methods annotated with
 * PermissionSuccess or PermissionFail for the same request code.
 */
public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for every listed permission again, granted ones included, and the answer
                // comes later through onRequestPermissionsResult.
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        invoke(activity, requestCode, true);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, requestCode, granted);
    }

    private static void invoke(Object target, int requestCode, boolean granted) {
        // getMethods sees only public methods, inherited ones included. Handlers must therefore be
        // public and take no arguments, because invoke passes none.
        for (Method method : target.getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            // Every matching method is called, not only the first.
            if (granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode) {
                try {
                    method.invoke(target);
                } catch (Exception e) {
                    // An exception from a handler is rethrown, wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
