/*
 * Container that lets Route be repeated on one class or method.
 */
package io.partx.core.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface RouteList {
    Route[] value();
}
