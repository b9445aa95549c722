/*
 * Wrapper built with Response.ok(body); HttpService writes only its body.
 */
package io.partx.core.vertx;

import lombok.Value;

@Value(staticConstructor = "ok")
public class Response {
    Object body;
}
