/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the covers of
 * a player view, by key, in the order they were added.
 */
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReceiverGroup {
    /** Values the group's users share (may be null). */
    public final Bundle groupValue;
    private final Map<String, BaseCover> receivers = new LinkedHashMap<>();

    public ReceiverGroup(Bundle groupValue) {
        this.groupValue = groupValue;
    }

    public void addReceiver(String key, BaseCover receiver) {
        receivers.put(key, receiver);
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }

    public Collection<BaseCover> getReceivers() {
        return receivers.values();
    }
}
