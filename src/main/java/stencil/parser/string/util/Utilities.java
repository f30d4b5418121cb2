package stencil.parser.string.util;

import java.util.concurrent.atomic.AtomicLong;

public final class Utilities {
    private static final AtomicLong SYMBOLS = new AtomicLong();

    private Utilities() {}

    /**
     * A new name on each call. The '#' keeps it apart from every name a program can write.
     */
    public static String genSym(String prefix) {
        // genSym("op") gives "op#1" and then "op#2". The counter is shared across threads, so no
        // two calls return the same name.
        return prefix + "#" + SYMBOLS.incrementAndGet();
    }
}
