/*
 * Requests runtime permissions for an activity or a fragment and handles denials with a dialog.
 * checkPermissions asks only for the permissions not yet held. The outcome comes back later
 * through the host's permission-result callback, whose arrays go to hasGrantedAllPermissions. That
 * method shows a dialog that either requests again or, once a denied permission can no longer be
 * asked for, sends the user to the app's settings screen. mContext must be an Activity wherever
 * the code casts it.
 */
package com.qualelix.raltevia.Utilities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltevia.android.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class PermissionHandler {

    /**
     * The host of the request: a platform Fragment requests through itself, and anything else
     * falls back to the Activity cast from mContext.
     */
    private Object object;
    private Context mContext;

    public PermissionHandler(Context context, Object object) {
        this.mContext = context;
        this.object = object;
    }



    public boolean checkPermissions(int REQUEST_ID,String[] permissions) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsRequired = new ArrayList<>();
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(mContext, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsRequired.add(permission);
                }
            }

            if (!permissionsRequired.isEmpty()) {
                //We need to request permission
                if (object instanceof Fragment) {
                    ((Fragment) object).requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), REQUEST_ID);
                } else {
                    ActivityCompat.requestPermissions(((Activity) mContext), permissionsRequired.toArray(new String[permissionsRequired.size()]), REQUEST_ID);
                }
                // False means a request is now pending, not that permission was refused.
                return false;
            }
        }
        return true;
    }


    public boolean hasGrantedAllPermissions(int REQUEST_ID,String[] permissions, int[] grantResults) {
        ArrayList<String> permissionsDeniedList = new ArrayList<>();
        // grantResults[i] belongs to permissions[i]. An empty results array leaves the list empty,
        // so the method returns true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsDeniedList.add(permissions[i]);
            }
        }
        if (!permissionsDeniedList.isEmpty()) {
            //Permission is denied
            boolean shouldShowRational = false;
            for (String per : permissionsDeniedList) {

                //shouldShowRequestPermissionRationale returns false once the user has chosen not to be asked again
                if (!ActivityCompat.shouldShowRequestPermissionRationale(((Activity) mContext), per)) {
                    //Show the dialog to user and redirect to settings
                    shouldShowRational = true;
                    break;
                }
            }
            // A true flag leads to the settings screen, and a false one to a repeat request.
            if (!shouldShowRational) {
                showPermissionsRequiredDialog(REQUEST_ID,permissions,false);
            } else {
               showPermissionsRequiredDialog(REQUEST_ID,permissions,true);
            }
            return false;
        }
        return true;
    }

    /**
     * Receives the full permission array, not just the denied ones. checkPermissions filters it
     * again before requesting.
     */
    private void showPermissionsRequiredDialog(final int REQUEST_ID,final String[] permissions,final boolean openSettings) {
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setTitle(mContext.getString(R.string.permissions_required));
        ad.setMessage(mContext.getString(R.string.permission_message));
        ad.setCancelable(true);
        ad.setPositiveButton(mContext.getString(R.string.grant_permissions), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!openSettings) {
                   checkPermissions(REQUEST_ID,permissions);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.grant_from_settings), Toast.LENGTH_SHORT).show();
                    // Opens the platform details screen for this package, where the user can grant
                    // the permission by hand.
                    Intent in = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                    in.setData(uri);
                    mContext.startActivity(in);
                }
            }
        });
        ad.setNegativeButton(mContext.getString(R.string.go_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.create().show();
    }

    /**
     * Checks one permission against the given context without requesting it and without testing
     * the API level.
     */
    public boolean onlyCheckPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

}
