/*
 * Static-file handler rooted at classpath META-INF/resources, usable as a class-level Route
 * handler.
 */
package io.partx.core.vertx;

import io.vertx.ext.web.handler.impl.StaticHandlerImpl;

public class WebjarsHandler extends StaticHandlerImpl {

    public WebjarsHandler() {
        super("META-INF/resources");
    }
}
