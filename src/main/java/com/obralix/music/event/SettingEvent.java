package com.obralix.music.event;

/**
 * Posted on the EventBus when a setting changes; the values depend on the type (for
 * BACKGROUND_CHANGED, values[0] is the Integer drawable id).
 */
public class SettingEvent {

    private SettingType type;
    private Object[] values;

    public SettingEvent(SettingType type, Object... values) {
        this.type = type;
        this.values = values;
    }

    public SettingType getType() {
        return type;
    }

    public Object[] getValues() {
        return values;
    }
}
