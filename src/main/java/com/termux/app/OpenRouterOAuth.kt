package com.termux.app

import android.net.Uri
import android.util.Log

import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Base64
import java.util.Scanner

import org.json.JSONObject

object OpenRouterOAuth {

    data class OpenRouterOAuthResult(
        val authUrl: String,
        val pkce: PkceUtils.PkcePair
    )

    data class OpenRouterToken(
        val apiKey: String
    )

    fun buildAuthUrl(): OpenRouterOAuthResult {
        val pkce = PkceUtils.generatePkcePair()
        /**
         * The state appears only in the URL; it is not part of the returned result.
         */
        val state = generateState()

        /**
         * Uri.encode percent-escapes the colon and slashes so the callback stays a single query
         * value.
         */
        val callbackUrl = Uri.encode("openclaw://auth/callback")
        val authUrl = "https://openrouter.ai/auth?" +
            "callback_url=$callbackUrl" +
            "&code_challenge=${pkce.codeChallenge}" +
            "&code_challenge_method=S256" +
            "&state=$state"

        return OpenRouterOAuthResult(authUrl, pkce)
    }

    fun exchangeCode(code: String, codeVerifier: String): OpenRouterToken? {
        val body = JSONObject().apply {
            put("code", code)
            put("code_verifier", codeVerifier)
            put("code_challenge_method", "S256")
        }.toString()

        try {
            val json = postJson("https://openrouter.ai/api/v1/auth/keys", body)
            val obj = JSONObject(json)
            // Success is detected only by a key field; an error body from a non-2xx response
            // reaches the warning below, which logs its error text or "unknown".
            if (obj.has("key")) {
                val apiKey = obj.getString("key")
                return OpenRouterToken(apiKey)
            }
            Log.w("OpenRouterOAuth", "Token response missing 'key': ${obj.optString("error", "unknown")}")
            return null
        } catch (e: Exception) {
            Log.e("OpenRouterOAuth", "Token exchange failed", e)
            return null
        }
    }

    /**
     * Same body rules as CopilotOAuth's helper: 2xx input stream, otherwise the error stream, {}
     * when none; this one sends no Accept header.
     */
    private fun postJson(urlString: String, body: String): String {
        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.doOutput = true

            conn.outputStream.use { os ->
                os.write(body.toByteArray(StandardCharsets.UTF_8))
            }

            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            if (stream == null) return "{}"
            return Scanner(stream, "UTF-8").useDelimiter("\\A").use { if (it.hasNext()) it.next() else "" }
        } finally {
            conn.disconnect()
        }
    }

    private fun generateState(): String {
        // 16 random bytes encode to 22 URL-safe Base64 characters without padding, so the state
        // can go into the query string as it is.
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
