/*
 * Keeps a process-wide set of classes passed to register.
 */
package util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the screen classes that have been loaded.
 */
public final class ActivityRegistry {

    /**
     * Insertion-ordered, so each class is kept once, in the order it was first registered.
     */
    private static final Set<Class<?>> registered = new LinkedHashSet<>();

    private ActivityRegistry() {
    }

    public static synchronized void register(Class<?> screen) {
        registered.add(screen);
    }
}
