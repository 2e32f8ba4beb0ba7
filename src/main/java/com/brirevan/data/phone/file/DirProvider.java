/*
 * Maps five numeric identities, 0 through 4, to Android storage directories, and each constant
 * overrides getDir to get its directory from the given Context or from Environment. A static block
 * builds an unmodifiable identity-to-constant map once, when the enum class initializes.
 * findByIdentity reads that map, which turns a stored integer back into a directory source.
 */
package com.brirevan.data.phone.file;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 目录提供者的枚举类定义。
 */
public enum DirProvider {
    INTERNAL_FILES_PATH(0) {
        @Override
        public File getDir(Context context) {
            return context.getFilesDir();
        }
    },
    INTERNAL_CACHE_PATH(1) {
        @Override
        public File getDir(Context context) {
            return context.getCacheDir();
        }
    },
    EXTERNAL_FILES_PATH(2) {
        @Override
        public File getDir(Context context) {
            return context.getExternalFilesDir(null);
        }
    },
    EXTERNAL_CACHE_PATH(3) {
        @Override
        public File getDir(Context context) {
            return context.getExternalCacheDir();
        }
    },
    EXTERNAL_PATH(4) {
        @Override
        public File getDir(Context context) {
            return Environment.getExternalStorageDirectory();
        }
    };

    private static final Map<Integer, DirProvider> ID_TO_INSTANCE;

    static {
        DirProvider tmpInstances[] = DirProvider.values();
        Map<Integer, DirProvider> tmpMap = new HashMap<>(tmpInstances.length);
        DirProvider tmpInstance;
        for (int i = 0, length = tmpInstances.length; i < length; i++) {
            tmpInstance = tmpInstances[i];
            // put returns the previous mapping, so a non-null result means two constants share an
            // identity; the exception fails class initialization instead of letting the later
            // constant replace the earlier one.
            if (tmpMap.put(tmpInstance.getIdentity(), tmpInstance) != null) {
                throw new RuntimeException("duplicate identity: " + tmpInstance.getIdentity());
            }
        }
        ID_TO_INSTANCE = Collections.unmodifiableMap(tmpMap);
    }

    @Nullable
    public static DirProvider findByIdentity(int identity) {
        // Returns null for an identity with no constant, such as 5 or -1; the int is autoboxed to
        // match the Integer keys.
        return ID_TO_INSTANCE.get(identity);
    }

    private final int identity;

    DirProvider(int identity) {
        this.identity = identity;
    }

    public int getIdentity() {
        return identity;
    }

    public abstract File getDir(Context context);
}
