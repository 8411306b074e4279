/*
 * Replacement for androidx.multidex.MultiDex, which no registry here serves. From API 21 the
 * platform loads every dex file of the app itself, so install has nothing left to do.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    /**
     * Empty on every API level, while the library installs secondary dex files itself below API
     * 21.
     */
    public static void install(Context context) {
    }
}
