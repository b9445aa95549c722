/*
 * Boots a sample application through Partx and shows its annotation-driven features. run declares
 * metadata, a Vert.x bundle with a config file and HTTP server options, a web bundle and two
 * property values, then passes PartxApp, HttpService and TestEventListener to run. PartxApp holds
 * annotated properties, metric fields, injected services, HTTP routes and lifecycle listeners. Its
 * routes call MyService, whose implementation completes each future at once with the Pojo it was
 * given.
 */
package io.partx.example;

import com.codahale.metrics.Counter;
import com.google.common.util.concurrent.AtomicDouble;
import com.google.inject.ImplementedBy;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import io.partx.core.Event;
import io.partx.core.EventListener;
import io.partx.core.Metadata;
import io.partx.core.Particle;
import io.partx.core.Partx;
import io.partx.core.annotation.Listener;
import io.partx.core.annotation.Metric;
import io.partx.core.annotation.Property;
import io.partx.core.annotation.Route;
import io.partx.core.annotation.RouteList;
import io.partx.core.vertx.HttpService;
import io.partx.core.vertx.Response;
import io.partx.core.vertx.VertxBundle;
import io.partx.core.vertx.VertxWebBundle;
import io.vertx.core.AsyncResult;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.http.HttpServerOptions;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.BodyHandler;
import io.vertx.ext.web.handler.ErrorHandler;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ComplexExample {


    public static void main(String[] args) {
        new ComplexExample().run();
    }


    private void run() {


        // The keys "app.env" and "http.port" given to set match the @Property names on
        // PartxApp.env and PartxApp.port.
        Partx.define(Metadata.builder()
                    .name("sample-app-1")
                    .version("0.1")
                    .build())
                .use(new VertxBundle()
                        .configFile("partx-conf-simple.yaml")
                        .httpServerOptions(new HttpServerOptions()
                                .setSsl(false)
                                .setCompressionSupported(true)),
                        new VertxWebBundle()
                )
                .set("app.env", "test")
                .set("http.port", 8080)
                .run(
                        PartxApp.class,
                        HttpService.class,
                        TestEventListener.class
                );


    }

    @Listener
    private static class TestEventListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            log.info("Received {}", event);
        }
    }

    @Slf4j
    @RouteList({
            // Integer.MIN_VALUE and Integer.MAX_VALUE are the lowest and highest order values, so
            // no other route can sort before the body handler or after the error handler.
            @Route(order = Integer.MIN_VALUE,
                   method = {HttpMethod.POST, HttpMethod.PUT,HttpMethod.PATCH},
                   handler = BodyHandler.class),
            @Route(order = Integer.MAX_VALUE,
                   handler = ErrorHandler.class)
    })
    public static class PartxApp {

        // Static, so every PartxApp instance draws from one sequence; incrementAndGet gives the
        // first instance id 1, the second id 2.
        private static AtomicInteger seq = new AtomicInteger();

        @Getter
        private int id;


        // Each property names a config key plus an environment variable (env) or system property
        // (sys) and a string default; here the default is "development".
        @Getter
        @Property(name = "app.env", env = "APP_ENV", defaultValue = "development")
        private String env;

        // The default is the string "80" although the field is an int.
        @Getter
        @Property(name = "http.port", sys = "http.port", defaultValue = "80")
        private int port;

        @Getter
        @Property(name = "http.ip", sys = "http.ip", defaultValue = "localhost")
        private String ip;

        @Getter
        @Property(name = "http.ssl", sys = "http.ssl", defaultValue = "true")
        private boolean ssl;



        // Counter and AtomicDouble are mutable holders built once per instance, while intCounter
        // and the boolean status fields are plain values.
        @Getter
        @Metric("request_counter")
        private Counter counter = new Counter();

        @Getter
        @Metric("request_atomic_counter")
        private AtomicDouble atomicCounter = new AtomicDouble();

        @Getter
        @Metric("request_int_counter")
        private int intCounter;

        // The three status flags start false and are set to true only by destroy, init and start
        // below.
        @Getter
        @Metric("status_destroyed")
        private boolean destroyed;

        @Getter
        @Metric("status_started")
        private boolean started;

        @Getter
        @Metric("status_initialized")
        private boolean initialized;

        // These fields are filled by injection, so they stay null if a PartxApp is built directly
        // with new.
        @Inject
        private MyService myService;

        @Inject
        private Particle particle;

        @Inject
        private Vertx vertx;

        public PartxApp() {
            this.id = seq.incrementAndGet();
        }

        @Route("/")
        public String home() {
            return "Hi";
        }


        // The path parameter and the routing context are not read; the reply is always a Pojo
        // named "PojoName" with value 0.98 and a null session.
        @Route(value = "/pojo/:name", method = HttpMethod.GET,
                blocking = true, ordered = false)
        public Response getPojo(RoutingContext routing) {
            return Response.ok(Pojo.builder()
                    .name("PojoName")
                    .value(0.98)
                    .build()
            );
        }

        @Route(value = "/pojo", method = HttpMethod.POST,
                produces = "application/json")
        public void createPojo(RoutingContext routingContext) {
            // the save result is ignored
            myService.save(Pojo.builder().build(), event -> {
            });
        }

        // Produces the plain-text body "Echo" taken from MyServiceImpl.echo.
        @Route(value = "/echo", method = HttpMethod.GET,
                produces = "text/plain")
        public Response echo() {
            return Response.ok(myService.echo());
        }

        @Listener(Event.Type.Shutdown)
        public void destroy() {
            log.info("Stopping ...");
            this.destroyed = true;
        }

        @Listener(Event.Type.Initialize)
        public void init() {
            log.info("Starting now");
            this.initialized = true;
        }


        @Listener(Event.Type.Start)
        public void start() {
            log.info("Starting now");
            this.started = true;
        }



    }

    @ImplementedBy(MyServiceImpl.class)
    private interface MyService {

        String echo();

        void save(Pojo pojo, Handler<AsyncResult<Pojo>> handler);
    }

    /**
     * Singleton scope means one shared instance per injector.
     */
    @Singleton
    private static class MyServiceImpl implements MyService {

        @Override
        public String echo() {
            return "Echo";
        }

        @Override
        public void save(Pojo pojo, Handler<AsyncResult<Pojo>> handler) {
            // The promise completes inside the handler passed to Future.future, so the future has
            // already succeeded before setHandler runs and the handler receives the same pojo.
            Future.<Pojo>future(promise -> promise.complete(pojo)).setHandler(handler);
        }

        public void update(Pojo pojo, Handler<AsyncResult<Pojo>> handler) {
            Future.<Pojo>future(promise -> promise.complete(pojo)).setHandler(handler);
        }


        public void onUpdate(Pojo pojo, Handler<AsyncResult<Pojo>> handler) {
            Future.<Pojo>future(promise -> promise.complete(pojo)).setHandler(handler);
        }
    }

    /**
     * Lombok supplies a builder, both constructors, getters and setters; builder().build() leaves
     * name and session null and value 0.0.
     */
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @Getter
    @Setter
    public static class Pojo {

        private String name;
        private String session;
        private double value;

    }

}
