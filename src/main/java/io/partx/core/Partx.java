/*
 * Static entry points that create a Particle from full metadata or from just a name.
 */
package io.partx.core;

public class Partx {

    public static Particle define(Metadata metadata) {
        return new Particle(metadata);
    }

    public static Particle name(String name) {
        // The version stays unset here.
        return define(Metadata.builder().name(name).build());
    }
}
