/* Stand-in for the SIP engine's Java API (no registry serves it): in memory, no networking. */
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

/** Values by section and key, booleans kept as 0 or 1 like every other number. */
public final class Config {
    /**
     * Starts empty, so getBool gives defaults until setInt stores keys.
     */
    private final Map<String, String> values = new HashMap<>();

    public boolean getBool(String section, String key, boolean defaultValue) {
        String value = values.get(section + "/" + key);
        return value == null ? defaultValue : Integer.parseInt(value) != 0;
    }

    public void setInt(String section, String key, int value) {
        values.put(section + "/" + key, String.valueOf(value));
    }
}
