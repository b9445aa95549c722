/*
 * Turns a list of parts into a running application. Bundles become Guice modules and add fallback
 * properties. Class parts are created by the resulting injector, and their @Property and @Metric
 * fields are then handled. Initialize and Start go to every instance, and a JVM shutdown hook
 * fires Shutdown.
 */
package io.partx.core;

import com.codahale.metrics.*;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Guice;
import com.google.inject.Module;

import io.partx.core.annotation.*;
import io.partx.core.annotation.Metric;

import java.lang.reflect.*;
import java.util.*;

import lombok.*;

@RequiredArgsConstructor
public class Particle {

    private final Metadata metadata;
    private final List<Object> parts = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    @Getter
    private final List<Object> instances = new ArrayList<>();
    @Getter
    private final MetricRegistry metricRegistry = new MetricRegistry();

    public Particle use(Object... parts) {
        this.parts.addAll(List.of(parts));
        return this;
    }

    public Particle set(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Particle run(Class<?>... classes) {
        return use((Object[]) classes).run(new String[0]);
    }

    @SneakyThrows
    public Particle run(String... args) {
        // Only key=value arguments become properties, split at the first '=' so "a=b=c" sets a to
        // "b=c".
        Arrays.stream(args).filter(arg -> arg.contains("=")).map(arg -> arg.split("=", 2)).forEach(pair -> set(pair[0], pair[1]));
        // Binding this Particle lets injected services such as HttpService reach the instance
        // list.
        List<Module> modules = new ArrayList<>(List.of(binder -> binder.bind(Particle.class).toInstance(this)));
        for (Object part : parts) {
            if (part instanceof Bundle bundle) {
                modules.add(bundle);
                // putIfAbsent keeps values given by set or by arguments, and the earlier bundle
                // wins for duplicate keys.
                bundle.properties().forEach(properties::putIfAbsent);
            }
        }
        var injector = Guice.createInjector(modules);
        for (Object part : parts) {
            if (!(part instanceof Class<?> type)) {
                continue;
            }
            var instance = injector.getInstance(type);
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                var property = field.getAnnotation(Property.class);
                if (property != null) {
                    // Lookup order is system property, then environment variable, then particle
                    // property, then defaultValue, and the result is always a string.
                    var value = System.getProperties().getProperty(property.sys(), System.getenv().getOrDefault(
                            property.env(), String.valueOf(properties.getOrDefault(property.name(), property.defaultValue()))));
                    // Jackson converts the string to the field type, e.g. "18082" to int 18082.
                    field.set(instance, new ObjectMapper().convertValue(value, field.getType()));
                }
                var metric = field.getAnnotation(Metric.class);
                if (metric != null) {
                    // A field already holding a Metric is registered as is; any other field
                    // becomes a Gauge that re-reads the field on each call.
                    metricRegistry.register(metric.value(), field.get(instance) instanceof com.codahale.metrics.Metric counter
                            ? counter : (Gauge<Object>) () -> read(field, instance));
                }
            }
            instances.add(instance);
        }
        // Every instance gets Initialize before any gets Start, and Start runs synchronously
        // inside run.
        fire(Event.Type.Initialize);
        fire(Event.Type.Start);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> fire(Event.Type.Shutdown)));
        return this;
    }

    @SneakyThrows
    private static Object read(Field field, Object instance) {
        return field.get(instance);
    }

    @SneakyThrows
    private void fire(Event.Type type) {
        var event = new Event(type, metadata);
        for (Object instance : instances) {
            // The EventListener path additionally needs a class-level @Listener covering this
            // type.
            if (instance instanceof EventListener listener && on(instance.getClass().getAnnotation(Listener.class), type)) {
                listener.onEvent(event);
            }
            // getMethods includes inherited public methods, and matches are invoked with no
            // arguments.
            for (Method method : instance.getClass().getMethods()) {
                if (on(method.getAnnotation(Listener.class), type)) {
                    method.invoke(instance);
                }
            }
        }
    }

    private static boolean on(Listener listener, Event.Type type) {
        // An empty value list matches every event type.
        return listener != null && (listener.value().length == 0 || Arrays.asList(listener.value()).contains(type));
    }
}
