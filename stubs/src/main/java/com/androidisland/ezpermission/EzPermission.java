// Stand-in for the EzPermission library (com.androidisland.ezpermission.EzPermission), which is not
// served by any registry here. Permissions are asked through the platform's runtime-permission API:
// from an activity through its ActivityResultRegistry (ActivityCompat.requestPermissions underneath),
// from any other context through EzPermissionActivity. Permissions already held answer at once.
package com.androidisland.ezpermission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class EzPermission {

    /**
     * granted: held now; denied: refused, the system would still show its dialog again;
     * permanentlyDenied: refused and the system would not ask again (no rationale to show).
     */
    public interface Callback {
        void onResult(Set<String> granted, Set<String> denied, Set<String> permanentlyDenied);
    }

    private static final AtomicInteger nextKey = new AtomicInteger(1);

    private EzPermission() {
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Opens this app's page in the system settings, where permissions can be granted by hand. */
    public static Intent appDetailSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Sorts the permissions still missing after a request into the callback's three sets. */
    static void deliver(Activity activity, Set<String> granted, List<String> asked, Map<String, Boolean> results,
                        Callback callback) {
        Set<String> denied = new LinkedHashSet<>();
        Set<String> permanentlyDenied = new LinkedHashSet<>();
        for (String permission : asked) {
            if (Boolean.TRUE.equals(results.get(permission)) || isGranted(activity, permission)) {
                granted.add(permission);
            } else if (shouldShowRationale(activity, permission)) {
                denied.add(permission);
            } else {
                permanentlyDenied.add(permission);
            }
        }
        callback.onResult(granted, denied, permanentlyDenied);
    }

    public static final class PermissionRequest {

        private final Context context;
        private final List<String> permissions = new ArrayList<>();

        PermissionRequest(Context context) {
            this.context = context;
        }

        public PermissionRequest permissions(String... permissions) {
            Collections.addAll(this.permissions, permissions);
            return this;
        }

        public void request(Callback callback) {
            Set<String> granted = new LinkedHashSet<>();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(context, permission)) granted.add(permission);
                else if (!missing.contains(permission)) missing.add(permission);
            }
            if (missing.isEmpty()) {
                callback.onResult(granted, new LinkedHashSet<>(), new LinkedHashSet<>());
                return;
            }

            Context c = context;
            while (!(c instanceof ComponentActivity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof ComponentActivity) {
                final ComponentActivity activity = (ComponentActivity) c;
                @SuppressWarnings("unchecked")
                final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = activity.getActivityResultRegistry().register(
                        "com.androidisland.ezpermission#" + nextKey.getAndIncrement(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        results -> {
                            launcher[0].unregister();
                            deliver(activity, granted, missing, results, callback);
                        });
                launcher[0].launch(missing.toArray(new String[0]));
            } else {
                // No activity to ask from (an application or service context): a see-through
                // activity of the stand-in asks instead.
                EzPermissionActivity.start(context, missing, (activity, results) ->
                        deliver(activity, granted, missing, results, callback));
            }
        }
    }
}
