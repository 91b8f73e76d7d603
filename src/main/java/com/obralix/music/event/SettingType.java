package com.obralix.music.event;

/**
 * Kinds of setting change carried by a SettingEvent.
 */
public enum SettingType {
    BACKGROUND_CHANGED
}
