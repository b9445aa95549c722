/*
 * Lifecycle callback that Particle calls only when the implementing class also carries @Listener.
 */
package io.partx.core;

public interface EventListener {
    void onEvent(Event event);
}
