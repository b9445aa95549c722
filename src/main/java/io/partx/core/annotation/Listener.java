/*
 * Marks a class or public no-arg method for the listed lifecycle events, or for all of them when
 * the list is empty.
 */
package io.partx.core.annotation;

import io.partx.core.Event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Listener {
    Event.Type[] value() default {};
}
