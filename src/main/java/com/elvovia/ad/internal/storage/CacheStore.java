package com.elvovia.ad.internal.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Ad resources as files in the app's cache dir, one per resource key and index. */
public class CacheStore {
    @NonNull
    public final File dir;

    public CacheStore(@NonNull File dir) {
        this.dir = dir;
    }

    @NonNull
    public File file(@NonNull String key, int index) {
        // Key and index are joined with an underscore, so key "r" at index 2 is stored as file
        // "r_2" in dir.
        return new File(dir, key + "_" + index);
    }

    public void write(@NonNull String key, int index, @NonNull byte[] data) throws IOException {
        // Recreates the directory in case it is missing; the result is ignored, and Files.write
        // throws if it still cannot write.
        dir.mkdirs();
        Files.write(file(key, index).toPath(), data);
    }

    /** The stored bytes, or null when nothing is stored. */
    @Nullable
    public byte[] read(@NonNull String key, int index) {
        try {
            return Files.readAllBytes(file(key, index).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
