/*
 * Immutable lifecycle event carrying its phase and the particle's metadata as source.
 */
package io.partx.core;

import lombok.Value;

@Value
public class Event {
    Type type;
    Metadata source;

    public enum Type { Initialize, Start, Shutdown }
}
