package com.ixnorex.musicplayer.controller;

/**
 * Play modes in the order of their stored codes 0 to 3 (AppPreferences.getPlayMode).
 */
public enum PlayMode {
    NORMAL, SHUFFLE, REPEAT_ALL, REPEAT_ONE
}
