/*
 * Stand-in for PermissionListener of TedPermission 2.x (com.gun0912.tedpermission), which is not
 * served: the callback that TedPermission.Builder.check() calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
