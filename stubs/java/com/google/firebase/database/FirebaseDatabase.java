// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served): the project's database is
// the JSON tree in stubs/data/firebase-database.json, read once and kept in memory; setValue writes into that
// tree (not back to the file). Only the members the app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubData;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    static String readError;
    private Object root;
    private final String server = StubData.serverUrl();

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    /** The tree is read again when the server's address has changed since (a test's server on a free port). */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || !instance.server.equals(StubData.serverUrl())) {
            instance = new FirebaseDatabase(Values.fromJson(StubData.readJson("firebase-database.json")));
        }
        return instance;
    }

    /** Test hook, never called by the app: while set, every read ends in onCancelled with this message, as a read
     *  the rules deny does; null (the default) restores the reads. */
    public static void failReadsForTest(String message) {
        readError = message;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<>(), path));
    }

    static List<String> split(List<String> base, String path) {
        List<String> segments = new ArrayList<>(base);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    /** A copy of the value at the path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return Values.copy(node);
    }

    /** Puts the value (null removes the node) at the path, creating the parents. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value;
            return;
        }
        if (!(root instanceof Map)) root = new LinkedHashMap<String, Object>();
        Map<String, Object> node = (Map<String, Object>) root;
        for (String segment : path.subList(0, path.size() - 1)) {
            Object next = node.get(segment);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                node.put(segment, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last);
        else node.put(last, value);
    }
}
