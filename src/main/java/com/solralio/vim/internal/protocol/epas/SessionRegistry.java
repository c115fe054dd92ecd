/*
 * Keeps one EpasSession per key and reports which sessions have work in progress. Sessions are
 * created lazily by getOrCreate and never removed; stopAll only resets them in place.
 */
package com.solralio.vim.internal.protocol.epas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SessionRegistry {

    private final Map<String, EpasSession> sessions = new HashMap<>();

    /**
     * Resets every stored session without removing it, so contains still returns true for each key
     * afterwards.
     */
    public final void stopAll() {
        for (EpasSession session : sessions.values()) {
            session.reset();
        }
    }

    /**
     * A session counts as active while a service or a device request is in progress.
     */
    public final List<String> getActiveKeys() {
        List<String> active = new ArrayList<>();
        for (Map.Entry<String, EpasSession> entry : sessions.entrySet()) {
            final EpasSession session = entry.getValue();
            if (session.isServiceRequestInProgress() || session.isDeviceRequestInProgress()) {
                active.add(entry.getKey());
            }
        }
        return active;
    }

    public final boolean contains(String key) {
        return sessions.containsKey(key);
    }

    /**
     * Repeated calls with the same key return the same instance, so state set on a session
     * persists between calls.
     */
    public final EpasSession getOrCreate(String key) {
        final EpasSession existing = sessions.get(key);
        if (existing != null) {
            return existing;
        }

        final EpasSession created = new EpasSession();
        sessions.put(key, created);
        return created;
    }
}
