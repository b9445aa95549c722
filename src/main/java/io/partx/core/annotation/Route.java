/*
 * Declares an HTTP route on a class, using a handler type, or on a public method; HttpService maps
 * each attribute onto a Vert.x route.
 */
package io.partx.core.annotation;

import io.vertx.core.Handler;
import io.vertx.core.http.HttpMethod;

import java.lang.annotation.*;

@Repeatable(RouteList.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String value() default "/*";

    boolean regexp() default false;

    HttpMethod[] method() default {};

    int order() default 0;

    String produces() default "";

    boolean blocking() default false;

    boolean ordered() default true;

    /**
     * Interface types are built through their static create(), and classes through a no-arg
     * constructor.
     */
    Class<? extends Handler> handler() default Handler.class;
}
