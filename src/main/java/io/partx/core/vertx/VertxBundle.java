/*
 * Guice module that binds one Vertx instance and the HttpServerOptions, with fluent setters for
 * configFile and the options. Its properties are the YAML map read from configFile through the
 * Vert.x filesystem, or empty when no file is set.
 */
package io.partx.core.vertx;

import io.partx.core.Bundle;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServerOptions;

import java.util.Map;

import lombok.Setter;
import lombok.experimental.Accessors;
import org.yaml.snakeyaml.Yaml;

@Setter
@Accessors(fluent = true)
public class VertxBundle extends Bundle {

    private final Vertx vertx = Vertx.vertx();
    private String configFile;
    private HttpServerOptions httpServerOptions = new HttpServerOptions();

    @Override
    protected void configure() {
        bind(Vertx.class).toInstance(vertx);
        bind(HttpServerOptions.class).toInstance(httpServerOptions);
    }

    @Override
    public Map<String, Object> properties() {
        return configFile == null ? Map.of() : new Yaml().load(vertx.fileSystem().readFileBlocking(configFile).toString());
    }
}
