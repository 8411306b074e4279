/*
 * A single callback that gets the request code, the permissions asked for, and their parallel
 * grant results.
 */
package com.ixmedor.dep3.customactivity;

/**
 * Listener of the game activity's permission results.
 */
public interface IPermissionsResult {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
