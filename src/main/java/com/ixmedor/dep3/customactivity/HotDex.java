/*
 * Puts the classes of a dex file on disk ahead of the app's own at run time. fixDexFile opens the
 * file with a DexClassLoader whose parent is the app loader. It reads both loaders' dexElements
 * arrays by reflection on their pathList field, builds one array with the patch elements first,
 * and writes it back into the app loader's pathList. Class lookup walks the elements in order, so
 * a patch class shadows an app class of the same name. A failure before the final write leaves the
 * app loader unchanged, and any failure is only logged.
 */
package com.ixmedor.dep3.customactivity;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Applies a patched dex file: its dex elements go ahead of the app class loader's, so its classes
 * win over the installed ones.
 */
public class HotDex {
    private static final String TAG = "jyhy";

    public static void fixDexFile(Context context, String path) {
        File dexFile = new File(path);
        // A missing file returns quietly, with nothing logged.
        if (!dexFile.exists()) {
            return;
        }
        try {
            ClassLoader appLoader = context.getClassLoader();
            // App-private directory where the dex loader writes its optimized output.
            File optDir = context.getDir("odex", Context.MODE_PRIVATE);
            DexClassLoader patchLoader = new DexClassLoader(dexFile.getPath(), optDir.getPath(), null, appLoader);
            Object appElements = getDexElements(appLoader);
            Object patchElements = getDexElements(patchLoader);
            int patchCount = Array.getLength(patchElements);
            int appCount = Array.getLength(appElements);
            // The element type comes from the app's array, so the merged array fits the field's
            // declared type. For example, 1 patch element and 3 app elements give 4 slots: the
            // patch at index 0 and the app at 1 to 3.
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchCount + appCount);
            System.arraycopy(patchElements, 0, merged, 0, patchCount);
            System.arraycopy(appElements, 0, merged, patchCount, appCount);
            Object pathList = getField(appLoader, "pathList");
            field(pathList.getClass(), "dexElements").set(pathList, merged);
            Log.d(TAG, "fixDexFile: " + path);
        } catch (Throwable e) {
            Log.e(TAG, "fixDexFile failed: " + path, e);
        }
    }

    private static Object getDexElements(ClassLoader loader) throws Exception {
        Object pathList = getField(loader, "pathList");
        return field(pathList.getClass(), "dexElements").get(pathList);
    }

    private static Object getField(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up the superclasses, so a field declared in a base class of the object's runtime
        // class is found too.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because these fields are not public.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
