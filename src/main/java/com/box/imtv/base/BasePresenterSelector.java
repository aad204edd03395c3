/*
 * Picks a row presenter in two steps. First it matches the item's class, walking up the
 * superclasses until a class with registrations is found. Then, for a ListRow, it matches the
 * presenter class of the row's first card. registerPresenter fills a two-level map and a list of
 * distinct presenters, and getPresenters hands that list to leanback. Every presenter has to be
 * registered before lookups start, because a class with no registration throws.
 */
package com.box.imtv.base;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chooses a row's presenter by the row's class; for a ListRow also by the presenter of its
 * cards (childType, or a subclass of it), so rows of different cards can have different row
 * presenters.
 */
public class BasePresenterSelector extends PresenterSelector {
    /**
     * Maps a row class to a second map, from card presenter class (null meaning no card type) to
     * row presenter. The inner maps are LinkedHashMaps, so the matching loop tries card types in
     * registration order.
     */
    private final Map<Class<?>, Map<Class<?>, Presenter>> presenters = new HashMap<>();
    /**
     * Holds each distinct presenter once, in first-registration order. contains() uses equals, so
     * one instance registered under several keys is added only once.
     */
    private final ArrayList<Presenter> all = new ArrayList<>();

    public void registerPresenter(Class<?> cls, Presenter presenter) {
        registerPresenter(cls, presenter, null);
    }

    public void registerPresenter(Class<?> cls, Presenter presenter, Class<?> childType) {
        Map<Class<?>, Presenter> byChild = presenters.get(cls);
        if (byChild == null) {
            byChild = new LinkedHashMap<>();
            presenters.put(cls, byChild);
        }
        byChild.put(childType, presenter);
        if (!all.contains(presenter)) all.add(presenter);
    }

    @Override
    public Presenter getPresenter(Object item) {
        Class<?> cls = item.getClass();
        Map<Class<?>, Presenter> byChild = presenters.get(cls);
        // Object is the last class tried, so a subclass of a registered class gets that class's
        // presenters.
        while (byChild == null && cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            byChild = presenters.get(cls);
        }
        if (byChild == null) {
            throw new IllegalArgumentException("No presenter for " + item.getClass().getName());
        }
        if (item instanceof ListRow) {
            ObjectAdapter adapter = ((ListRow) item).getAdapter();
            // Only the first card decides. An empty row passes null to the adapter's getPresenter.
            Presenter child = adapter.getPresenter(adapter.size() > 0 ? adapter.get(0) : null);
            for (Map.Entry<Class<?>, Presenter> entry : byChild.entrySet()) {
                // isInstance matches the registered class or any subclass of it. The first match
                // wins, and the null key is skipped here.
                if (entry.getKey() != null && entry.getKey().isInstance(child)) {
                    return entry.getValue();
                }
            }
        }
        // Falls back to the entry with no card type, else to the first one registered. Example: a
        // ListRow whose cards use an unregistered presenter, under a class without a null key,
        // gets the first registered row presenter.
        Presenter presenter = byChild.get(null);
        return presenter != null ? presenter : byChild.values().iterator().next();
    }

    @Override
    public Presenter[] getPresenters() {
        return all.toArray(new Presenter[0]);
    }
}
