/*
 * serialize and deserialize are inverses: a string from serialize, passed to deserialize, gives
 * back an equal object graph as long as its classes can still be loaded. They differ in how they
 * fail. serialize throws IOException, for example when a field of the value is not Serializable,
 * while deserialize logs the error and returns null.
 */
package com.ixberix.birthday.videomaker.ultil;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a string that fits in preferences (Java serialization in Base64), and
 * back.
 */
public class ObjectStringCodec {

    public static String serialize(Serializable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        // Closing flushes the object stream's buffered bytes into the byte array, so it must
        // happen before toByteArray or the tail would be missing.
        out.close();
        // NO_WRAP keeps the string on one line with no newlines; deserialize decodes with the same
        // flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** An empty or unreadable string gives null. */
    public static Object deserialize(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
