/*
 * Provides one singleton Router per injector, built on the injected Vertx, which HttpService fills
 * with routes.
 */
package io.partx.core.vertx;

import com.google.inject.Provides;
import com.google.inject.Singleton;

import io.partx.core.Bundle;
import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

public class VertxWebBundle extends Bundle {

    @Provides
    @Singleton
    Router router(Vertx vertx) {
        return Router.router(vertx);
    }
}
