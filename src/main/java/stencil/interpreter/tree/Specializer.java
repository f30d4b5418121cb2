package stencil.interpreter.tree;

import java.util.Collections;
import java.util.Map;

/**
 * The settings a program gives an operator, view, canvas or layer, by key. A default specializer
 * holds none.
 */
public final class Specializer {
    private final Map<String, String> entries;

    public Specializer(Map<String, String> entries) {
        // This is a read-only view of the caller's map, so changes the caller makes later still
        // show here.
        this.entries = Collections.unmodifiableMap(entries);
    }

    /** The value set for a key, or null. */
    public String get(String key) {
        return entries.get(key);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
