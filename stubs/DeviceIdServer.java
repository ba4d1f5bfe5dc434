/*
 * Stand-in for the vendor's device-ID server, which can't be had: a small working replacement
 * for running and testing the SDK. Needs only the JDK. Listens on 127.0.0.1 only.
 *
 *   java stubs/DeviceIdServer.java <port> <partner>=<appkey> ...
 *
 * POST /rest/device/deviceId/v3 takes the SDK's form (partner-code, session, uuid, key-params,
 * features), checks x-hmac-auth-signature ("<partner>:<sig>") against x-hmac-auth-date, the form
 * fields and that partner's app key, and answers {"status":0,"uuid":"..."} with the uuid
 * encrypted by the private key whose public half the SDK's RSAUtil holds, or
 * {"status":N,"message":"..."} when it refuses. A uuid that it issued comes back as it is; any
 * other request gets a new one, which it remembers.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdServer {

    /** The private half of RSAUtil's public key, PKCS#8, Base64. */
    private static final String PRIVATE_KEY = ""
            + "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDeSuGI3qo65yKsPNNzZUDu7TcvKfb2ABb6SajXsqLO2VMu"
            + "ij/+PFYinNJLH1k/IbKbKlLTXBFqkPIVL69dKs+f9X0C1Z/LCOR3uoU86O4MQ9wsI754lj1KsXQmgdDxQpoJnEbL51jupWRA"
            + "moPhqG8aVZM/K/U1nzidukWCIp5rGdsL2qzbPl1K3sB8iI+DovvU8lruMNrAewxDLXez6eKU5eXK6KlJ7SdraYhuONh/eB8V"
            + "grWQJqbloFdE4HhYOUO0s85rgkEOwK0GTcB3+9Xl8y9ECWSKizciW9ab9Q6xemyoIEwuEwZ8YorUgO/seDh6cdeErn4+ubCK"
            + "ID20wNc5AgMBAAECggEAAv1r2izwijlIqJtq1q8CeBQ9vUcpuLZYmMY73Kbc9L5MlaAray6BlBaa54LE7wnzfo3LrmcbHt1T"
            + "PEC3cZ/dShABvfOEojT86bVbDG4voX+aKwfSDIosyd/oKYpudohITR/KffyfIBqeZhYN9w+OawLCp8NeGXoKR2jVfYIcsmEQ"
            + "t/FtEdQLY7fmxZ0iUSrM0Y27Dtc2iEZrS3bvvtG1hliRX4ELb06nmee244zmhDSMUUye40HgYEqqy6zh8KxH8qiTGeiBefmj"
            + "l4aSOyTMTPvRHsNgZ5AQqueSFTtKV99HHjV7QymFNJXJ+a9hjXrglIKfCdxHjGjFJqcoKMr59wKBgQD/lbkQv89Wv2xCYni1"
            + "uoF6o1VkXyFwo96Q6lA1n6PMF3Ceaf3fEgQI79wlD3TAw6D9VcKKiGKKlNSNko92PZ2yeCdm0Vx0rkoC4bhjehQkqjojufbf"
            + "guMJT/3kg0QiCFvW2flMLLlnBrXT3aQvV75uWxJ1JXRDZJJ1IFZDDR0DIwKBgQDep1CCCo545Dq8ZCUSLwg+JpAnCYlHs37W"
            + "3H/5ZsO8vHN5BLwNDoApNegOozg9Kp1VMlZCAivlFo4x2xFfvxAiK7Kp93wVtj9SPqxgahNqb4cQTtQtV6zCO218iUNqpzJW"
            + "EDFRbLigcgvOySnu8T4zbilaZBJ4OEzSvcZCHH3/8wKBgQCbKd93nqsWhBIKX1PfKAIxXPWbgPGBO8sD+WyGkYtUfSp+0eQx"
            + "R/OxJUVmLnL4EAwtoKIBjnkcnuxHoqF77D5PughZsGLL53/BLh3OLrAJ7lprlBufaAvDfI+r6lEzxBVVY3Go4EISnQ1IOXfS"
            + "0hcnUhzrh7iErYsIloAoJs7lNwKBgQDaxFi1PTwZil4vxtIp2K5nqqpOwO7y1WmWIZdYbOF760omKUHALnQ8iavV3gefCeUG"
            + "1eus9cc9U3kpgU7D3c4zVO46VGHGT4hN/iiOnwsutCBoJJwTZSbovU1pZNEp1Nf/ee+LSqDpfMUfS8Z48O4lyGK3XsZK+z54"
            + "fmBzit0+gwKBgGhzr4f/TEfLgChiIuCng/TtUhIPNAcat3zXNQYCfl3HzZtlbgO/FxnJ8anAYHSbyh9kZuq68vapxxoAdt4+"
            + "Zpb7HJMz0k4RCDW87J5YIzuZlaAX7UPr4ToLkPbj5+Lgi/nb4H56wvKwduEhCkllimPALt2lgEiKmAutx6jEvVBA";

    static final int STATUS_UNKNOWN_PARTNER = 1001;
    static final int STATUS_BAD_SIGNATURE = 1002;
    static final int STATUS_BAD_REQUEST = 1003;

    private final Map<String, String> appKeys;
    private final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());
    private final PrivateKey privateKey;

    DeviceIdServer(Map<String, String> appKeys) throws Exception {
        this.appKeys = appKeys;
        this.privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> appKeys = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            appKeys.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        final DeviceIdServer server = new DeviceIdServer(appKeys);
        HttpServer http = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        http.createContext("/rest/device/deviceId/v3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    server.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        System.out.println("DeviceIdServer listening on 127.0.0.1:" + http.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String date = exchange.getRequestHeaders().getFirst("x-hmac-auth-date");
        String signature = exchange.getRequestHeaders().getFirst("x-hmac-auth-signature");
        String answer;
        int colon = signature == null ? -1 : signature.indexOf(':');
        if (date == null || colon < 0) {
            answer = refusal(STATUS_BAD_REQUEST, "missing x-hmac-auth headers");
        } else if (!appKeys.containsKey(signature.substring(0, colon))) {
            answer = refusal(STATUS_UNKNOWN_PARTNER, "unknown partner " + signature.substring(0, colon));
        } else if (!sign(appKeys.get(signature.substring(0, colon)), date, form)
                .equals(signature.substring(colon + 1))) {
            answer = refusal(STATUS_BAD_SIGNATURE, "signature does not match");
        } else {
            String uuid = form.get("uuid");
            if (uuid == null || !issued.contains(uuid)) {
                uuid = UUID.randomUUID().toString();
                issued.add(uuid);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            answer = "{\"status\":0,\"uuid\":\"" + Base64.getEncoder()
                    .encodeToString(cipher.doFinal(uuid.getBytes(StandardCharsets.UTF_8))) + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The SDK's signature: HmacSHA256 over the date, a newline and the sorted, encoded form. */
    static String sign(String appKey, String date, Map<String, String> form) throws Exception {
        StringBuilder text = new StringBuilder(date).append("\n");
        String separator = "";
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(form).entrySet()) {
            text.append(separator).append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "utf-8"));
            separator = "&";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String refusal(int status, String message) {
        return "{\"status\":" + status + ",\"message\":\"" + message.replace("\"", "'") + "\"}";
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "utf-8"), URLDecoder.decode(value, "utf-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
