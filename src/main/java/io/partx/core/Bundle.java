/*
 * Base Guice module that can also supply fallback properties to a Particle.
 */
package io.partx.core;

import com.google.inject.AbstractModule;

import java.util.Map;

public abstract class Bundle extends AbstractModule {

    public Map<String, Object> properties() {
        return Map.of();
    }
}
