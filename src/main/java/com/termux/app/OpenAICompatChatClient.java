/*
 * Sends a chat conversation to an OpenAI-style Chat Completions endpoint and hands the reply text
 * back through a Callback. The endpoint is either an Azure deployment, with the key in an
 * "api-key" header, or a plain base URL, with the key sent as a Bearer token. Each chat call runs
 * on the caller's Executor. It rejects cleartext non-loopback endpoints, builds the URL and a
 * hand-written JSON body, POSTs it, and turns the status and body into a success or error outcome.
 * Both outcomes and caught exceptions are posted through the supplied Handler. JSON is written and
 * read with string scans and a regex rather than a parser.
 */
package com.termux.app;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat client for any OpenAI Chat Completions-compatible endpoint,
 * including Azure OpenAI deployments, called via a user-supplied
 * API endpoint URL and key.
 */
public class OpenAICompatChatClient {

    /**
     * Gets either the reply text or a readable error message, run on the Handler passed to the
     * chat call.
     */
    public interface Callback {
        void onResult(String content);
        void onError(String message);
    }

    // -- Endpoint URL builders --------------------------------------------

    /**
     * Reduces an Azure endpoint to scheme://host[:port]. When it can't be parsed
     * as a URL, a trailing /openai or /openai/v1 path is stripped instead.
     */
    static String normalizeAzureEndpoint(String endpoint) {
        // Null or blank input yields "". buildAzureUrl then produces a scheme-less path, which
        // post rejects as a malformed URL, and the caller gets a "Network error" callback.
        if (endpoint == null) return "";
        String url = endpoint.trim();
        if (url.isEmpty()) return "";
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        try {
            URL parsed = new URL(url);
            String host = parsed.getHost();
            if (host != null && !host.isEmpty()) {
                StringBuilder origin = new StringBuilder();
                origin.append(parsed.getProtocol()).append("://").append(host);
                // getPort returns -1 when the URL names no explicit port, so the default port
                // stays implicit.
                if (parsed.getPort() != -1) {
                    origin.append(":").append(parsed.getPort());
                }
                return origin.toString();
            }
        } catch (MalformedURLException e) {
            // fall through to path-based normalization
        }
        // Reached only when the string has no host or can't be parsed, e.g.
        // "res.example.com/OpenAI/v1" with no scheme, which becomes "res.example.com". The match
        // ignores case, and "/openai/v1" is tried before "/openai" so the longer suffix is removed
        // whole.
        String lower = url.toLowerCase(Locale.ROOT);
        for (String suffix : new String[] {"/openai/v1", "/openai"}) {
            if (lower.endsWith(suffix)) {
                url = url.substring(0, url.length() - suffix.length());
                break;
            }
        }
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    /**
     * The deployment name goes into the path as given, without encoding, and the api-version query
     * is fixed.
     */
    static String buildAzureUrl(String endpoint, String deployment) {
        return normalizeAzureEndpoint(endpoint) + "/openai/deployments/" + deployment
                + "/chat/completions?api-version=2024-08-01-preview";
    }

    static String buildOpenAiChatUrl(String endpoint) {
        String url = endpoint.trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        if (url.toLowerCase(Locale.ROOT).endsWith("/v1")) {
            url = url.substring(0, url.length() - 3);
        }
        return url + "/v1/chat/completions";
    }

    // -- Async HTTP methods -----------------------------------------------

    public void chatAzure(final String endpoint, final String deployment, final String apiKey,
                          final String model,
                          final List<AnthropicChatClient.Message> messages,
                          final Executor executor, final Handler handler,
                          final Callback callback) {
        // All network work happens on the executor; the Handler is the only path back to the
        // caller.
        executor.execute(() -> {
            try {
                // Checked on the raw endpoint before any URL is built, so a plain-http remote
                // endpoint fails before a connection is opened.
                requireSecureEndpoint(endpoint);
                String url = buildAzureUrl(endpoint, deployment);
                String body = buildRequestBody(messages, model);
                HttpResponse response = post(url, "api-key", apiKey, body);
                deliverChatResult(response, handler, callback);
            } catch (IOException | RuntimeException e) {
                // The insecure-endpoint refusal, malformed URLs, timeouts and runtime failures all
                // reach the callback with the "Network error: " prefix.
                handler.post(() -> callback.onError("Network error: " + e.getMessage()));
            }
        });
    }

    public void chatOpenAI(final String endpointUrl, final String apiKey, final String model,
                           final List<AnthropicChatClient.Message> messages,
                           final Executor executor, final Handler handler,
                           final Callback callback) {
        executor.execute(() -> {
            try {
                requireSecureEndpoint(endpointUrl);
                String url = buildOpenAiChatUrl(endpointUrl);
                String body = buildRequestBody(messages, model);
                // Unlike chatAzure, this sends the key as a Bearer token in the Authorization
                // header.
                HttpResponse response = post(url, "Authorization", "Bearer " + apiKey, body);
                deliverChatResult(response, handler, callback);
            } catch (IOException | RuntimeException e) {
                handler.post(() -> callback.onError("Network error: " + e.getMessage()));
            }
        });
    }

    private static void deliverChatResult(HttpResponse response,
            Handler handler, Callback callback) {
        // Posts one callback, picked by resolveChatOutcome.
        ChatOutcome outcome = resolveChatOutcome(response.status, response.body);
        if (outcome.success) {
            handler.post(() -> callback.onResult(outcome.text));
        } else {
            handler.post(() -> callback.onError(outcome.text));
        }
    }

    /**
     * A 2xx whose body isn't a recognizable chat-completion is surfaced as an
     * error rather than a success carrying whatever error text parseResponseText
     * extracted from it.
     */
    static final class ChatOutcome {
        /**
         * True only for a 2xx response whose body has the choices/message/content shape.
         */
        final boolean success;
        /**
         * The reply text on success; otherwise a message ready to show the user.
         */
        final String text;

        ChatOutcome(boolean success, String text) {
            this.success = success;
            this.text = text;
        }
    }

    /**
     * A 200 with {"choices":[{"message":{"content":"hi"}}]} gives success "hi", and a 200 with
     * content "" gives success "[empty response]". A 401 with {"error":{"message":"bad key"}}
     * gives failure "Error: bad key (HTTP 401)".
     */
    static ChatOutcome resolveChatOutcome(int status, String body) {
        if (status >= 200 && status < 300) {
            if (!looksLikeChatCompletion(body)) {
                return new ChatOutcome(false, parseResponseText(body));
            }
            String text = parseResponseText(body);
            return new ChatOutcome(true, text.isEmpty() ? "[empty response]" : text);
        }
        return new ChatOutcome(false, parseResponseText(body) + " (HTTP " + status + ")");
    }

    /**
     * Runs the same ordered key search as the first steps of parseResponseText. A true result
     * therefore means parseResponseText reads a content value instead of falling back to
     * extractError.
     */
    private static boolean looksLikeChatCompletion(String body) {
        int choicesIdx = body.indexOf("\"choices\"");
        if (choicesIdx < 0) return false;

        int messageIdx = body.indexOf("\"message\"", choicesIdx);
        if (messageIdx < 0) return false;

        return body.indexOf("\"content\"", messageIdx) >= 0;
    }

    // -- Shared HTTP POST -------------------------------------------------

    private static final class HttpResponse {
        final int status;
        final String body;

        HttpResponse(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * The API key is sent as a request header, so refuse to send it over a
     * plain-http, non-loopback endpoint where it would transit (and be visible) in
     * cleartext. localhost/127.0.0.1/::1 stays allowed for local/self-hosted setups.
     */
    private static void requireSecureEndpoint(String endpoint) throws IOException {
        if (endpoint == null) return;
        String trimmed = endpoint.trim();
        if (!trimmed.toLowerCase(Locale.ROOT).startsWith("http://")) return;
        String host;
        try {
            host = new URL(trimmed).getHost();
        } catch (MalformedURLException e) {
            return;
        }
        if (host == null) return;
        String lower = host.toLowerCase(Locale.ROOT);
        if (lower.equals("localhost") || lower.equals("127.0.0.1") || lower.equals("[::1]")) {
            return;
        }
        throw new IOException("Refusing to send API key over insecure http:// endpoint: "
                + endpoint + ". Use https:// or a localhost/127.0.0.1 address.");
    }

    private static HttpResponse post(String url, String authHeader, String authValue,
                                     String body) throws IOException {
        // openConnection does not connect yet; the connection starts when the output stream is
        // first requested.
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        int statusCode;
        InputStream stream;
        String response;

        try {
            // Method, headers and timeouts must be set before getOutputStream starts the
            // connection.
            conn.setRequestMethod("POST");
            conn.setRequestProperty(authHeader, authValue);
            conn.setRequestProperty("content-type", "application/json");
            // The connect waits up to 15 s and each read up to 60 s. A timeout surfaces as an
            // IOException in the chat method's catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);

            byte[] payload = body.getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(payload);
            }

            // Blocks until response headers arrive. Non-2xx bodies come from the error stream,
            // which can be null, and then the body stays "".
            statusCode = conn.getResponseCode();
            stream = statusCode >= 200 && statusCode < 300
                    ? conn.getInputStream()
                    : conn.getErrorStream();

            response = "";
            if (stream != null) {
                // The \A delimiter makes the whole stream a single token, so one next() returns
                // the full body.
                try (Scanner sc = new Scanner(stream, "UTF-8").useDelimiter("\\A")) {
                    response = sc.hasNext() ? sc.next() : "";
                }
            }
        } finally {
            // Runs even when writing or reading throws, releasing the connection before the
            // exception propagates.
            conn.disconnect();
        }

        return new HttpResponse(statusCode, response);
    }

    // -- Request body builder ---------------------------------------------

    /**
     * Builds an OpenAI Chat Completions request body.
     * When model is null or blank the "model" field is omitted entirely.
     */
    public static String buildRequestBody(List<AnthropicChatClient.Message> messages, String model) {
        // For one user message "hi" and a blank model, the result is
        // {"messages":[{"role":"user","content":"hi"}],"max_completion_tokens":1024}.
        StringBuilder messagesJson = new StringBuilder();
        messagesJson.append("[");
        for (int i = 0; i < messages.size(); i++) {
            if (i > 0) messagesJson.append(",");
            AnthropicChatClient.Message m = messages.get(i);
            messagesJson.append("{\"role\":")
                .append(jsonString(m.role))
                .append(",\"content\":")
                .append(jsonString(m.content))
                .append("}");
        }
        messagesJson.append("]");

        // The trailing comma lives here so "messages" can follow directly whether or not a model
        // is present.
        String modelPart = (model != null && !model.trim().isEmpty())
                ? "\"model\":" + jsonString(model) + ","
                : "";

        return "{" + modelPart
            + "\"messages\":" + messagesJson
            + ",\"max_completion_tokens\":1024}";
    }

    // -- Response parser --------------------------------------------------

    /**
     * OpenAI response format:
     * {"choices":[{"message":{"role":"assistant","content":"..."}}]}
     */
    public static String parseResponseText(String json) {
        // Takes the first "content" after the first "message" after the first "choices" and
        // returns its string value unescaped. A missing key gives extractError's text, and no
        // quoted value after the colon gives "".
        int choicesIdx = json.indexOf("\"choices\"");
        if (choicesIdx < 0) return extractError(json);
        int messageIdx = json.indexOf("\"message\"", choicesIdx);
        if (messageIdx < 0) return extractError(json);
        int contentIdx = json.indexOf("\"content\"", messageIdx);
        if (contentIdx < 0) return extractError(json);
        int colon = json.indexOf(":", contentIdx);
        if (colon < 0) return "";
        int q1 = json.indexOf("\"", colon);
        if (q1 < 0) return "";
        int q2 = findClosingQuote(json, q1 + 1);
        if (q2 < 0) return "";
        return unescape(json.substring(q1 + 1, q2));
    }

    private static String extractError(String json) {
        // Searches for "message" anywhere in the body, which covers the
        // {"error":{"message":"..."}} shape.
        int idx = json.indexOf("\"message\"");
        if (idx < 0) return "Error: unexpected response";
        int colon = json.indexOf(":", idx);
        if (colon < 0) return "Error: unexpected response";
        int q1 = json.indexOf("\"", colon);
        if (q1 < 0) return "Error: unexpected response";
        int q2 = findClosingQuote(json, q1 + 1);
        if (q2 < 0) return "Error: unexpected response";
        return "Error: " + unescape(json.substring(q1 + 1, q2));
    }

    /**
     * A backslash skips the following character, so an escaped \" inside the value doesn't end it.
     * Returns -1 if the string ends first.
     */
    private static int findClosingQuote(String s, int from) {
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') { i++; continue; }
            if (c == '"') return i;
        }
        return -1;
    }

    private static String unescape(String s) {
        // One pass over the escapes, so the backslash left by an escaped \\ never starts another.
        Pattern p = Pattern.compile("\\\\(?:u([0-9a-fA-F]{4})|([\\\\nt\"]))");
        Matcher m = p.matcher(s);
        // This appendReplacement overload takes a StringBuffer.
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String c = m.group(2);
            m.appendReplacement(sb, Matcher.quoteReplacement(c == null
                ? String.valueOf((char) Integer.parseInt(m.group(1), 16))
                : c.equals("n") ? "\n" : c.equals("t") ? "\t" : c));
        }
        // Copies the text after the last escape, or the whole input when there were none.
        m.appendTail(sb);
        return sb.toString();
    }

    private static String jsonString(String v) {
        // Backslashes are doubled first; if that came later, it would also double the backslashes
        // the other replacements add.
        String e = v
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n",  "\\n")
            .replace("\r",  "\\r")
            .replace("\t",  "\\t");
        // Other control characters, such as a terminal's ESC, are not allowed raw in JSON.
        StringBuilder out = new StringBuilder("\"");
        for (char c : e.toCharArray()) {
            out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
