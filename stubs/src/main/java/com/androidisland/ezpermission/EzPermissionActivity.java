// Stand-in part of the EzPermission library (com.androidisland.ezpermission): a see-through activity that
// asks for runtime permissions when the request comes from a context without an activity, hands the
// answers back and closes. The app manifest declares it.
package com.androidisland.ezpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EzPermissionActivity extends Activity {

    interface Result {
        void onResult(Activity activity, Map<String, Boolean> results);
    }

    private static final String EXTRA_PERMISSIONS = "com.androidisland.ezpermission.PERMISSIONS";
    private static final String EXTRA_REQUEST_ID = "com.androidisland.ezpermission.REQUEST_ID";
    private static final SparseArray<Result> pending = new SparseArray<>();
    private static int nextRequestId = 1;

    static void start(Context context, List<String> permissions, Result result) {
        int id;
        synchronized (pending) {
            id = nextRequestId++;
            pending.put(id, result);
        }
        context.startActivity(new Intent(context, EzPermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]))
                .putExtra(EXTRA_REQUEST_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        answer(results);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed without an answer (for example by the system): the request ends with what is held now.
        if (isFinishing()) answer(new HashMap<>());
        super.onDestroy();
    }

    private void answer(Map<String, Boolean> results) {
        int id = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        Result result;
        synchronized (pending) {
            result = pending.get(id);
            pending.remove(id);
        }
        if (result != null) result.onResult(this, results);
    }
}
