// Stand-in for the servers the app calls, which can't be reached here: OpenAI-style chat
// completions (OpenAI, OpenAI-compatible, OpenRouter, Azure OpenAI deployments, GitHub Copilot and
// the local Hermes gateway with its health check), Anthropic's Messages API, GitHub's device flow
// and Copilot token, and OpenRouter's PKCE sign-in. One HTTP server on 127.0.0.1 that computes each
// reply from the request; a wrong or missing key gets that provider's error shape and status.
// Started on port 8642 it plays the Hermes gateway.
// Start: java -cp target/classes:target/lib/gson.jar com.termux.standin.ProviderStandIn [port [api-key]]
package com.termux.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ProviderStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Writes null fields (the providers' replies carry some) and leaves <, > and = unescaped. */
    private static final Gson GSON =
            new GsonBuilder().serializeNulls().disableHtmlEscaping().setStrictness(Strictness.STRICT).create();

    private final HttpServer server;
    private final String apiKey;
    /** Tokens this server issued, by kind: "github", "copilot" or "openrouter". */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    /**
     * GitHub device flow: device code by user code, and the user's answer by device code (false:
     * denied).
     */
    private final Map<String, String> deviceByUserCode = new ConcurrentHashMap<>();
    private final Map<String, Boolean> authorized = new ConcurrentHashMap<>();
    /** OpenRouter PKCE: S256 challenge by issued code. */
    private final Map<String, String> challengeByCode = new ConcurrentHashMap<>();

    private ProviderStandIn(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "provider-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Serves on 127.0.0.1:port (0 picks a free port); apiKey is the key every provider accepts. */
    public static ProviderStandIn start(int port, String apiKey) throws IOException {
        return new ProviderStandIn(port, apiKey);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        String key = args.length > 1 ? args[1] : "sk-standin-" + random(12);
        ProviderStandIn s = start(port, key);
        System.out.println("Provider stand-in on http://127.0.0.1:" + s.port() + " (API key " + key + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/health")) {
                send(ex, 200, map("status", "ok"));
            } else if (method.equals("POST") && path.endsWith("/chat/completions")) {
                chatCompletion(ex, path);
            } else if (method.equals("POST") && path.equals("/v1/messages")) {
                anthropicMessages(ex);
            } else if (method.equals("POST") && path.equals("/login/device/code")) {
                deviceCode(ex);
            } else if (method.equals("GET") && path.equals("/login/device")) {
                verificationPage(ex, query.get("user_code"), query.containsKey("cancel"));
            } else if (method.equals("POST") && path.equals("/login/oauth/access_token")) {
                accessToken(ex);
            } else if (method.equals("GET") && path.equals("/copilot_internal/v2/token")) {
                copilotToken(ex);
            } else if (method.equals("GET") && path.equals("/auth")) {
                openRouterAuth(ex, query);
            } else if (method.equals("POST") && path.equals("/api/v1/auth/keys")) {
                openRouterKey(ex);
            } else {
                send(ex, 404, map("error", map("message", "Not found: " + method + " " + path)));
            }
        } catch (RuntimeException e) {
            send(ex, 400, map("error", map("message", "Bad request: " + e.getMessage())));
        } finally {
            ex.close();
        }
    }

    // -- Chat ---------------------------------------------------------------------------------

    private boolean accepts(String kind, String token) {
        return token != null && (token.equals(apiKey) || kind.equals(issued.get(token)));
    }

    private void chatCompletion(HttpExchange ex, String path) throws IOException {
        Map<?, ?> req = GSON.fromJson(body(ex), Map.class);
        // A request without a model gets the model "default", and any model name is accepted.
        // OpenAI's API rejects a missing model with HTTP 400 and rejects unknown models.
        String model = req.get("model") == null ? "default" : (String) req.get("model");
        String bearer = bearer(ex.getRequestHeaders().getFirst("Authorization"));
        // The api-version query parameter is not checked here, whereas Azure OpenAI rejects a
        // request that lacks it.
        if (path.startsWith("/openai/deployments/")) {
            // Azure: the deployment names the model and the key comes in an api-key header.
            model = path.split("/")[3];
            if (!accepts("", ex.getRequestHeaders().getFirst("api-key"))) {
                send(ex, 401, map("error", map("code", "401", "message", "Access denied due to invalid"
                        + " subscription key or wrong API endpoint. Make sure to provide a valid key for an"
                        + " active subscription and use a correct regional API endpoint for your resource.")));
                return;
            }
        } else if (path.equals("/chat/completions")) {
            if (!accepts("copilot", bearer)) {
                send(ex, 401, map("error", map("message", "unauthorized: invalid or expired Copilot token",
                        "code", "unauthorized")));
                return;
            }
        } else if (path.equals("/api/v1/chat/completions")) {
            if (!accepts("openrouter", bearer)) {
                send(ex, 401, map("error", map("message", "No auth credentials found", "code", 401)));
                return;
            }
        } else if (!accepts("", bearer) && !(bearer != null && bearer.equals(hermesKey()))) {
            send(ex, 401, map("error", map("message", "Incorrect API key provided: " + mask(bearer)
                    + ". You can find your API key at https://platform.openai.com/account/api-keys.",
                    "type", "invalid_request_error", "param", null, "code", "invalid_api_key")));
            return;
        }
        String prompt = lastUserMessage(req);
        String text = reply(model, prompt);
        // Every request field other than model and messages is ignored, including stream, so one
        // JSON body is always sent. OpenAI streams server-sent events when stream is true. Usage
        // here counts whitespace-separated words rather than tokens and has no total_tokens field,
        // which OpenAI includes.
        send(ex, 200, map("id", "chatcmpl-" + random(8), "object", "chat.completion",
                "created", System.currentTimeMillis() / 1000, "model", model,
                "choices", List.of(map("index", 0, "message",
                        map("role", "assistant", "content", text), "finish_reason", "stop")),
                "usage", map("prompt_tokens", words(prompt), "completion_tokens", words(text))));
    }

    /**
     * Playing the Hermes gateway, it also takes the key the Hermes setup stand-in (stubs/bin/hermes-setup)
     * wrote: $HERMES_KEY_FILE, else $HOME/.hermes/api_key.
     */
    private static String hermesKey() {
        String file = System.getenv("HERMES_KEY_FILE");
        Path path = file != null ? Paths.get(file) : Paths.get(String.valueOf(System.getenv("HOME")), ".hermes", "api_key");
        try {
            return Files.readString(path).trim();
        } catch (IOException e) {
            return null;
        }
    }

    private void anthropicMessages(HttpExchange ex) throws IOException {
        if (!accepts("", ex.getRequestHeaders().getFirst("x-api-key"))) {
            send(ex, 401, anthropicError("authentication_error", "invalid x-api-key"));
            return;
        }
        if (ex.getRequestHeaders().getFirst("anthropic-version") == null) {
            send(ex, 400, anthropicError("invalid_request_error", "anthropic-version: header is required"));
            return;
        }
        Map<?, ?> req = GSON.fromJson(body(ex), Map.class);
        if (req.get("model") == null || req.get("max_tokens") == null) {
            send(ex, 400, anthropicError("invalid_request_error", "model and max_tokens: Field required"));
            return;
        }
        String model = (String) req.get("model");
        String prompt = lastUserMessage(req);
        String text = reply(model, prompt);
        send(ex, 200, map("id", "msg_" + random(12), "type", "message", "role", "assistant", "model", model,
                "content", List.of(map("type", "text", "text", text)), "stop_reason", "end_turn",
                "stop_sequence", null,
                "usage", map("input_tokens", words(prompt), "output_tokens", words(text))));
    }

    private static Map<String, Object> anthropicError(String type, String message) {
        return map("type", "error", "error", map("type", type, "message", message));
    }

    private static String lastUserMessage(Map<?, ?> req) {
        String last = "";
        for (Object m : (List<?>) req.get("messages")) {
            Map<?, ?> message = (Map<?, ?>) m;
            // Content is turned into text with String.valueOf. A message given as a list of
            // content parts, which the OpenAI and Anthropic APIs accept, therefore comes out as
            // the list's printed form rather than its text.
            if ("user".equals(message.get("role"))) last = String.valueOf(message.get("content"));
        }
        return last;
    }

    /** The answer: which model heard what, and how long it was. */
    static String reply(String model, String prompt) {
        return model + " heard \"" + prompt + "\" (" + words(prompt) + " words)";
    }

    private static int words(String text) {
        String t = text.trim();
        return t.isEmpty() ? 0 : t.split("\\s+").length;
    }

    // -- GitHub device flow and Copilot token -------------------------------------------------

    private void deviceCode(HttpExchange ex) throws IOException {
        Map<?, ?> req = GSON.fromJson(body(ex), Map.class);
        // Any client_id is accepted here, whereas GitHub rejects one that belongs to no registered
        // OAuth app.
        if (req.get("client_id") == null) {
            send(ex, 400, map("error", "incorrect_client_credentials"));
            return;
        }
        String device = random(20);
        String user = (random(2) + "-" + random(2)).toUpperCase();
        deviceByUserCode.put(user, device);
        send(ex, 200, map("device_code", device, "user_code", user,
                "verification_uri", origin(ex) + "/login/device", "expires_in", 899, "interval", 5));
    }

    /**
     * A GET with the user code authorizes that code, as the user's click on GitHub's page does; with
     * cancel it denies it.
     */
    private void verificationPage(HttpExchange ex, String userCode, boolean cancel) throws IOException {
        String device = userCode == null ? null : deviceByUserCode.remove(userCode.trim().toUpperCase());
        String text;
        if (device != null) {
            authorized.put(device, !cancel);
            text = "<p>Device " + userCode + (cancel ? " denied" : " authorized") + ". You can return to the app.</p>";
        } else {
            text = (userCode == null ? "" : "<p>Unknown code.</p>")
                    + "<form method=get><input name=user_code placeholder=XXXX-XXXX><button>Continue</button><button name=cancel value=1>Cancel</button></form>";
        }
        byte[] html = ("<html><body><h1>Device activation</h1>" + text + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(html);
        }
    }

    private void accessToken(HttpExchange ex) throws IOException {
        Map<?, ?> req = GSON.fromJson(body(ex), Map.class);
        String device = (String) req.get("device_code");
        Boolean granted = device == null ? null : authorized.remove(device);
        // Device codes never expire here, although expires_in says 899 seconds, and polling faster
        // than interval is never refused. GitHub answers expired_token and slow_down in those
        // cases.
        if (!"urn:ietf:params:oauth:grant-type:device_code".equals(req.get("grant_type"))) {
            send(ex, 200, map("error", "unsupported_grant_type"));
        } else if (Boolean.FALSE.equals(granted)) {
            send(ex, 200, map("error", "access_denied",
                    "error_description", "The authorization request was denied by the user."));
        } else if (granted != null) {
            String token = "gho_" + random(18);
            issued.put(token, "github");
            send(ex, 200, map("access_token", token, "token_type", "bearer", "scope", "read:user"));
        } else if (device != null && deviceByUserCode.containsValue(device)) {
            send(ex, 200, map("error", "authorization_pending",
                    "error_description", "The authorization request is still pending."));
        } else {
            send(ex, 200, map("error", "incorrect_device_code",
                    "error_description", "The device_code provided is not valid."));
        }
    }

    private void copilotToken(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("token ") ? auth.substring(6) : bearer(auth);
        if (!accepts("github", token)) {
            send(ex, 401, map("message", "Bad credentials", "documentation_url", "https://docs.github.com/rest"));
            return;
        }
        long expires = System.currentTimeMillis() / 1000 + 1800;
        String copilot = "tid=" + random(16) + ";exp=" + expires + ";sku=free_limited_copilot";
        issued.put(copilot, "copilot");
        send(ex, 200, map("token", copilot, "expires_at", expires, "refresh_in", 1500));
    }

    // -- OpenRouter PKCE ----------------------------------------------------------------------

    /** The user's approval on OpenRouter's page: issues a code bound to the S256 challenge. */
    private void openRouterAuth(HttpExchange ex, Map<String, String> query) throws IOException {
        String callback = query.get("callback_url");
        String challenge = query.get("code_challenge");
        if (callback == null || challenge == null || !"S256".equals(query.get("code_challenge_method"))) {
            send(ex, 400, map("error", map("message", "callback_url and an S256 code_challenge are required",
                    "code", 400)));
            return;
        }
        String code = random(16);
        challengeByCode.put(code, challenge);
        // The redirect happens at once, with no sign-in or consent page in between, unlike
        // OpenRouter, which waits for the user to approve.
        ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "code=" + code);
        ex.sendResponseHeaders(302, -1);
    }

    private void openRouterKey(HttpExchange ex) throws IOException {
        Map<?, ?> req = GSON.fromJson(body(ex), Map.class);
        String challenge = challengeByCode.get(String.valueOf(req.get("code")));
        String verifier = String.valueOf(req.get("code_verifier"));
        if (challenge == null || !challenge.equals(s256(verifier))) {
            send(ex, 403, map("error", map("message", "Invalid code or code_verifier", "code", 403)));
            return;
        }
        challengeByCode.remove(String.valueOf(req.get("code")));
        String key = "sk-or-v1-" + random(32);
        issued.put(key, "openrouter");
        send(ex, 200, map("key", key, "user_id", "user_" + random(6)));
    }

    private static String s256(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // -- HTTP helpers -------------------------------------------------------------------------

    /** The origin the client asked for; a routing proxy names it in X-Forwarded-Proto/Host. */
    private static String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("X-Forwarded-Host");
        if (host == null) return "http://" + ex.getRequestHeaders().getFirst("Host");
        String proto = ex.getRequestHeaders().getFirst("X-Forwarded-Proto");
        return (proto == null ? "https" : proto) + "://" + host;
    }

    private static String bearer(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static String mask(String key) {
        if (key == null) return "(none)";
        return key.length() <= 8 ? "****" : key.substring(0, 3) + "*****" + key.substring(key.length() - 4);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
