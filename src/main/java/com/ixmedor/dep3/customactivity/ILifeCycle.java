/*
 * A callback set for four activity lifecycle steps. savedInstanceState is null on a fresh start.
 */
package com.ixmedor.dep3.customactivity;

import android.os.Bundle;

/**
 * Listener of the game activity's create, resume, pause and destroy.
 */
public interface ILifeCycle {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
