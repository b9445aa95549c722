/*
 * Immutable, builder-made name and version that Particle attaches to each event.
 */
package io.partx.core;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class Metadata {
    String name;
    String version;
}
