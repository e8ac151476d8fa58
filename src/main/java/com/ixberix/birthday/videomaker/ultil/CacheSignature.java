package com.ixberix.birthday.videomaker.ultil;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide signature keyed on a size (usually the screen width), so an image cached for one size is
 * loaded again for another.
 */
public class CacheSignature implements Key {
    private final int size;

    public CacheSignature(int size) {
        this.size = size;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(4).putInt(size).array());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CacheSignature && ((CacheSignature) obj).size == size;
    }

    @Override
    public int hashCode() {
        return size;
    }
}
