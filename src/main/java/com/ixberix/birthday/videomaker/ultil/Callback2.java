package com.ixberix.birthday.videomaker.ultil;

/** Receives a picked track: its file path and its display name. */
public interface Callback2 {
    void onVideoReady(String audioPath, String songName);
}
