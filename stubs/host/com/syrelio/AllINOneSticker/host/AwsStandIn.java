// Stands in for AWS: S3 (path-style GETs of the objects under stubs/s3/<bucket>/<key>) and the
// Cognito identity service (GetId, GetCredentialsForIdentity), on a local HTTP server.
package com.syrelio.AllINOneSticker.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local AWS stand-in on 127.0.0.1. Objects are read from stubs/s3 under the working directory;
 * in served .json objects the text {endpoint} becomes this server's base URL, so the URLs they
 * list lead back here whatever the port. Signatures are not checked.
 */
public class AwsStandIn {

    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;

    private AwsStandIn(HttpServer server, ExecutorService executor, File root) {
        this.server = server;
        this.executor = executor;
        this.root = root;
    }

    /** Starts the server on the given port (0: any free port). */
    public static AwsStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "aws-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        AwsStandIn aws = new AwsStandIn(server, executor, new File("stubs/s3").getCanonicalFile());
        server.createContext("/", aws::handle);
        server.setExecutor(executor);
        server.start();
        return aws;
    }

    /** Base URL, e.g. http://127.0.0.1:41234 (the value for the aws.endpoint property). */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && target != null) {
                cognito(exchange, target);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                object(exchange, "HEAD".equals(method));
            } else {
                // Unlike S3, which also takes PUT, POST and DELETE on objects, any method other
                // than GET or HEAD is answered 405 here.
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8), false);
            }
        } finally {
            exchange.close();
        }
    }

    /** Cognito identity, JSON 1.1 protocol: the operation is named by X-Amz-Target. */
    private void cognito(HttpExchange exchange, String target) throws IOException {
        JsonObject request;
        try {
            request = new JsonParser().parse(new String(readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonObject response = new JsonObject();
        if (target.endsWith(".GetId") && request.has("IdentityPoolId")) {
            String pool = request.get("IdentityPoolId").getAsString();
            response.addProperty("IdentityId", pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID());
        } else if (target.endsWith(".GetCredentialsForIdentity") && request.has("IdentityId")) {
            JsonObject credentials = new JsonObject();
            // Random values in the form of temporary credentials; unlike those Cognito issues, AWS
            // would accept nothing signed with them.
            credentials.addProperty("AccessKeyId", "ASIA" + random(16));
            credentials.addProperty("SecretKey", random(40));
            credentials.addProperty("SessionToken", random(64));
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            response.addProperty("IdentityId", request.get("IdentityId").getAsString());
            response.add("Credentials", credentials);
        } else {
            response.addProperty("__type", "InvalidParameterException");
            response.addProperty("message", "unsupported request: " + target);
            send(exchange, 400, "application/x-amz-json-1.1", response.toString().getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        send(exchange, 200, "application/x-amz-json-1.1", response.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    /** S3, path-style: /<bucket>/<key>; the query string (signature) is ignored. */
    private void object(HttpExchange exchange, boolean head) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            // Every miss is NoSuchKey, even for an absent bucket, where S3 answers NoSuchBucket,
            // and the body lacks the Message and RequestId S3 includes.
            send(exchange, 404, "application/xml",
                    "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{endpoint}", endpoint())
                    .getBytes(StandardCharsets.UTF_8);
        }
        // The type comes from the file name, where S3 returns the Content-Type stored with the
        // object.
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        send(exchange, 200, type, body, head);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, boolean head)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
        return text.substring(0, length);
    }
}
