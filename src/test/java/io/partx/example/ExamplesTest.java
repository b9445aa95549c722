/*
 * Starts two example applications once for the class, then checks their HTTP replies as "status
 * content-type body" strings. It also checks the state of a third particle built in the test,
 * which mounts this class's /fail route.
 */
package io.partx.example;

import io.partx.core.*;
import io.partx.core.annotation.Route;
import io.partx.core.vertx.*;

import java.net.URI;
import java.net.http.*;
import java.util.List;

import org.junit.*;

import static org.junit.Assert.*;

public class ExamplesTest {

    static {
        // "--verbose" lacks '=' and is ignored, while http.port=18081 becomes a particle property
        // because no system property is set yet.
        SimpleExample.main(new String[] {"--verbose", "http.port=18081"});
        // Set after SimpleExample so only later runs see 18080, which outranks particle
        // properties.
        System.setProperty("http.port", "18080");
        ComplexExample.main(new String[0]);
    }

    private String send(String method, String url) throws Exception {
        var response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + url))
                .method(method, HttpRequest.BodyPublishers.ofString("{}")).build(), HttpResponse.BodyHandlers.ofString());
        // A missing content-type leaves an empty field, hence the double space in "200  Hi".
        return response.statusCode() + " " + response.headers().firstValue("content-type").orElse("") + " " + response.body();
    }

    @Route("/fail")
    public void fail() {
        throw new RuntimeException();
    }

    @Test
    public void complexExample() throws Exception {
        assertEquals(List.of("200  Hi", "200 application/json {\"name\":\"PojoName\",\"session\":null,\"value\":0.98}", "200  ", "200  Echo", "405"),
                List.of(send("GET", "18080/"), send("GET", "18080/pojo/x"), send("POST", "18080/pojo"), send("GET", "18080/echo"), send("DELETE", "18080/echo").substring(0, 3)));
        // The system property 18080 now outranks SimpleExample's own port, and that port is
        // already taken, so run throws.
        assertThrows(Exception.class, () -> SimpleExample.main(new String[0]));
        System.setProperty("http.port", "18082");
        var particle = Partx.name("test").use(new VertxBundle(), new VertxWebBundle())
                .set("app.env", "test").run(ComplexExample.PartxApp.class, HttpService.class, ExamplesTest.class);
        // Index 0 is PartxApp because instances follow the order of the classes given to run.
        var app = (ComplexExample.PartxApp) particle.getInstances().get(0);
        // The checks cover injection from set() and from the system property, a @Metric gauge,
        // counter identity in the registry, and a 500 from the exception thrown by /fail.
        assertEquals("[test, 18082, localhost, true, true, true, true, 500]", List.of(app.getEnv(), app.getPort(), app.getIp(), app.isSsl(),
                app.isInitialized(), particle.getMetricRegistry().getGauges().get("status_started").getValue(),
                particle.getMetricRegistry().getMetrics().get("request_counter") == app.getCounter(), send("GET", "18082/fail").substring(0, 3)).toString());
    }

    @Test
    public void simpleExample() throws Exception {
        // The YAML port is read straight from the bundle, and an unknown path returns 404.
        assertEquals(List.of(8080, "200 text/html;charset=UTF-8 <h1>partx</h1>\n", "200 application/javascript demo();\n", "404"), List.of(
                new VertxBundle().configFile("partx-conf-simple.yaml").properties().get("http.port"), send("GET", "18081/"), send("GET", "18081/webjars/demo/1.0/demo.js"), send("GET", "18081/nothing-here").substring(0, 3)));
    }
}
