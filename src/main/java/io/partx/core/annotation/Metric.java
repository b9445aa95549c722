/*
 * Registers the annotated field in the particle's MetricRegistry under the given name.
 */
package io.partx.core.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Metric {
    String value();
}
