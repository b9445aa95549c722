/*
 * Starts a Partx app named "TestApp" that serves webjars and static files, registering this class
 * for its routes along with the Vert.x bundles and HttpService.
 */
package io.partx.example;

import io.partx.core.Partx;
import io.partx.core.annotation.Route;
import io.partx.core.annotation.RouteList;
import io.partx.core.vertx.HttpService;
import io.partx.core.vertx.VertxBundle;
import io.partx.core.vertx.VertxWebBundle;
import io.partx.core.vertx.WebjarsHandler;
import io.vertx.ext.web.handler.StaticHandler;

/**
 * "/.*" also matches webjars paths, so the webjars route takes order MAX_VALUE - 1, just below the
 * catch-all static route.
 */
@RouteList({
    @Route(value = "/webjars/.*",
            order = Integer.MAX_VALUE - 1,
            regexp = true,
            handler = WebjarsHandler.class),
    @Route(value = "/.*",
           order = Integer.MAX_VALUE,
           regexp = true,
           handler = StaticHandler.class)

})
public class SimpleExample {

    public static void main(String[] args) {
        Partx.name("TestApp")
                .use(new VertxBundle()
                        .configFile("partx-conf-simple.yaml"))
                .use(new VertxWebBundle())
                .use(SimpleExample.class)
                .use(HttpService.class)
                .run(args);
    }

}
