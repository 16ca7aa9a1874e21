/*
 * Springs stay in an id-keyed map from createSpring until deregisterSpring. The moving ones are
 * also kept in a copy-on-write set that advance can shrink while iterating over it. mIdle links
 * the two halves: only a transition out of idle in activateSpring starts the looper, and only loop
 * sets it back to idle and stops the looper. Listeners run before and after every integration
 * step.
 */
package com.vivo.springkit.rebound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the springs it created and steps the moving ones on each tick of its looper; the looper
 * stops when all of them are at rest and starts again when one is set in motion.
 */
public class BaseSpringSystem {
    private final Map<String, Spring> mSpringRegistry = new HashMap<>();
    /**
     * Copy-on-write, so advance can remove a spring during iteration; being a set, a spring
     * activated twice is still stepped once per tick.
     */
    private final Set<Spring> mActiveSprings = new CopyOnWriteArraySet<>();
    private final SpringLooper mSpringLooper;
    private final CopyOnWriteArraySet<SpringSystemListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Starts true; only activateSpring sets it false and only loop sets it true.
     */
    private boolean mIdle = true;

    public BaseSpringSystem(SpringLooper springLooper) {
        if (springLooper == null) {
            throw new IllegalArgumentException("springLooper is required");
        }
        mSpringLooper = springLooper;
        // Gives the looper its back-reference, so its frame callback has a system to call loop on.
        mSpringLooper.setSpringSystem(this);
    }

    public boolean getIsIdle() {
        return mIdle;
    }

    public Spring createSpring() {
        Spring spring = new Spring(this);
        registerSpring(spring);
        return spring;
    }

    public Spring getSpringById(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id is required");
        }
        return mSpringRegistry.get(id);
    }

    public List<Spring> getAllSprings() {
        Collection<Spring> collection = mSpringRegistry.values();
        List<Spring> list;
        // HashMap's values view is not a List, so this copies; the caller gets a read-only
        // snapshot that does not see later registrations.
        if (collection instanceof List) {
            list = (List<Spring>) collection;
        } else {
            list = new ArrayList<>(collection);
        }
        return Collections.unmodifiableList(list);
    }

    void registerSpring(Spring spring) {
        if (spring == null) {
            throw new IllegalArgumentException("spring is required");
        }
        // A second spring with an id already in the map is rejected instead of replacing the
        // first.
        if (mSpringRegistry.containsKey(spring.getId())) {
            throw new IllegalArgumentException("spring is already registered");
        }
        mSpringRegistry.put(spring.getId(), spring);
    }

    void deregisterSpring(Spring spring) {
        if (spring == null) {
            throw new IllegalArgumentException("spring is required");
        }
        // Also leaves the active set, so a deregistered spring is no longer stepped.
        mActiveSprings.remove(spring);
        mSpringRegistry.remove(spring.getId());
    }

    void advance(double deltaTime) {
        for (Spring spring : mActiveSprings) {
            if (spring.systemShouldAdvance()) {
                // The looper passes milliseconds and springs advance in seconds, e.g. a 16 ms tick
                // becomes 0.016.
                spring.advance(deltaTime / 1000.0);
            } else {
                // A spring leaves the set once it needs no more steps; a later activateSpring adds
                // it back.
                mActiveSprings.remove(spring);
            }
        }
    }

    /**
     * One tick of the looper: steps the active springs by elapsedMillis and stops the looper
     * once none is left moving.
     */
    public void loop(double elapsedMillis) {
        for (SpringSystemListener listener : mListeners) {
            listener.onBeforeIntegrate(this);
        }
        advance(elapsedMillis);
        if (mActiveSprings.isEmpty()) {
            mIdle = true;
        }
        for (SpringSystemListener listener : mListeners) {
            listener.onAfterIntegrate(this);
        }
        // Checked after the listeners run, so a listener that activates a spring in
        // onAfterIntegrate clears mIdle and keeps the looper running.
        if (mIdle) {
            mSpringLooper.stop();
        }
    }

    /**
     * Puts the spring among the moving ones and starts the looper if it was idle.
     */
    void activateSpring(String springId) {
        Spring spring = mSpringRegistry.get(springId);
        if (spring == null) {
            throw new IllegalArgumentException("springId " + springId + " does not reference a registered spring");
        }
        mActiveSprings.add(spring);
        // Only the first activation after idle starts the looper; later ones just join the active
        // set.
        if (getIsIdle()) {
            mIdle = false;
            mSpringLooper.start();
        }
    }

    public void addListener(SpringSystemListener newListener) {
        if (newListener == null) {
            throw new IllegalArgumentException("newListener is required");
        }
        // Being a set, registering the same listener twice keeps a single copy.
        mListeners.add(newListener);
    }

    public void removeListener(SpringSystemListener listenerToRemove) {
        if (listenerToRemove == null) {
            throw new IllegalArgumentException("listenerToRemove is required");
        }
        mListeners.remove(listenerToRemove);
    }

    public void removeAllListeners() {
        mListeners.clear();
    }
}
