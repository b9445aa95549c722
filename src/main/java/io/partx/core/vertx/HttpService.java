/*
 * On Start, registers each @Route found on particle instances with the shared Router, then starts
 * an HTTP server and waits until it listens; Shutdown closes Vert.x. Class routes get a handler
 * built from the annotation's type. Method routes go through call, which writes the return value.
 */
package io.partx.core.vertx;

import com.google.inject.Inject;

import io.partx.core.*;
import io.partx.core.annotation.*;
import io.partx.core.annotation.Route;
import io.vertx.core.*;
import io.vertx.core.http.*;
import io.vertx.core.json.Json;
import io.vertx.ext.web.*;
import io.vertx.ext.web.handler.ErrorHandler;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import lombok.SneakyThrows;

public class HttpService {

    @Inject
    private Particle particle;

    @Inject
    private Vertx vertx;

    @Inject
    private Router router;

    @Inject
    private HttpServerOptions options;

    /**
     * Defaults to 80 unless a system property or a particle property named http.port is given.
     */
    @Property(name = "http.port", sys = "http.port", defaultValue = "80")
    private int port;

    @Property(name = "http.ip", sys = "http.ip", defaultValue = "localhost")
    private String ip;

    @Listener(Event.Type.Start)
    public void start() throws Throwable {
        for (Object instance : particle.getInstances()) {
            for (Route route : instance.getClass().getAnnotationsByType(Route.class)) {
                // Interface types are built through their static create() factory, and other
                // classes through a public no-arg constructor.
                add(route, route.handler().isInterface()
                        ? (Handler<RoutingContext>) route.handler().getMethod("create").invoke(null)
                        : route.handler().getConstructor().newInstance());
            }
            for (Method method : instance.getClass().getMethods()) {
                for (Route route : method.getAnnotationsByType(Route.class)) {
                    add(route, context -> call(method, instance, context));
                }
            }
        }
        // The listen callback completes the future, and get() blocks the caller until binding
        // succeeds or fails.
        var listening = new CompletableFuture<AsyncResult<HttpServer>>();
        vertx.createHttpServer(options).requestHandler(router).listen(port, ip, listening::complete);
        // On failure Vert.x is closed and the cause is rethrown, so Particle.run fails too.
        if (listening.get().failed()) {
            vertx.close();
            throw listening.get().cause();
        }
    }

    @Listener(Event.Type.Shutdown)
    public void stop() {
        vertx.close();
    }

    private void add(Route annotation, Handler<RoutingContext> handler) {
        io.vertx.ext.web.Route route = annotation.regexp() ? router.routeWithRegex(annotation.value()) : router.route(annotation.value());
        // With no methods listed, the route accepts every HTTP method.
        for (HttpMethod method : annotation.method()) {
            route.method(method);
        }
        route.order(annotation.order());
        if (!annotation.produces().isEmpty()) {
            route.produces(annotation.produces());
        }
        // ErrorHandler instances become failure handlers, reached when a handler on a matching
        // route fails or throws.
        if (handler instanceof ErrorHandler) {
            route.failureHandler(handler);
        } else if (annotation.blocking()) {
            route.blockingHandler(handler, annotation.ordered());
        } else {
            route.handler(handler);
        }
    }

    @SneakyThrows
    private void call(Method method, Object instance, RoutingContext context) {
        // The method takes either no parameters or the RoutingContext alone, and a Response result
        // is unwrapped to its body.
        Object result = method.invoke(instance, method.getParameterCount() == 0 ? new Object[0] : new Object[] {context});
        result = result instanceof Response response ? response.getBody() : result;
        // Strings go out without a content-type and other objects as JSON, while null ends an
        // empty response unless the method already ended it.
        if (result instanceof String text) {
            context.response().end(text);
        } else if (result != null) {
            context.response().putHeader("content-type", "application/json").end(Json.encode(result));
        } else if (!context.response().ended()) {
            context.response().end();
        }
    }
}
