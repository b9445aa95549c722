/*
 * Fills a field from system property, environment variable, particle property or default, in that
 * order.
 */
package io.partx.core.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    String name();

    String env() default "";

    String sys() default "";

    String defaultValue();
}
