/*
 * Runs GitHub's OAuth device flow and then trades the resulting GitHub access token for a Copilot
 * API token, using blocking HttpURLConnection calls. requestDeviceCode yields the user code and
 * URI to show the user, plus the device code to poll with. The caller then repeats pollForToken
 * and passes the token it returns to getCopilotToken. Request and parse failures are logged and
 * returned as null rather than thrown, so a null from pollForToken looks the same for pending and
 * for a network error. Both private helpers also return the body of error responses, so callers
 * detect failure from missing JSON fields, not from status codes.
 */
package com.termux.app

import android.util.Log

import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Scanner

import org.json.JSONObject

/**
 * Flow order: requestDeviceCode, then pollForToken every interval seconds until it returns
 * non-null (or throws DeviceFlowException), then getCopilotToken.
 */
object CopilotOAuth {

    /**
     * Built only when device_code and user_code are both present; verificationUri falls back to an
     * empty string and interval to 5 when GitHub omits them.
     */
    data class DeviceCodeResponse(
        val deviceCode: String,
        val userCode: String,
        val verificationUri: String,
        val interval: Int
    )

    private const val GITHUB_DEVICE_CODE_URL = "https://github.com/login/device/code"
    private const val GITHUB_ACCESS_TOKEN_URL = "https://github.com/login/oauth/access_token"
    private const val COPILOT_TOKEN_URL = "https://api.github.com/copilot_internal/v2/token"

    private const val CLIENT_ID = "GITHUB_CLIENT_ID_PLACEHOLDER"

    /** GitHub ended the device flow with [error], e.g. expired_token or access_denied. */
    class DeviceFlowException(val error: String) : Exception(error)

    /**
     * Starts the GitHub Device Flow by requesting a device code.
     */
    fun requestDeviceCode(): DeviceCodeResponse? {
        val body = JSONObject().apply {
            put("client_id", CLIENT_ID)
            put("scope", "read:user")
        }.toString()

        try {
            val json = postJson(GITHUB_DEVICE_CODE_URL, body)
            val obj = JSONObject(json)
            // An error object from a 4xx response lacks these fields and yields null here.
            if (!obj.has("device_code") || !obj.has("user_code")) {
                Log.w("CopilotOAuth", "Device code response missing fields: $json")
                return null
            }
            return DeviceCodeResponse(
                deviceCode = obj.getString("device_code"),
                userCode = obj.getString("user_code"),
                verificationUri = obj.optString("verification_uri", ""),
                interval = obj.optInt("interval", 5)
            )
        } catch (e: Exception) {
            // Network failures and JSONException both end here; an empty body makes JSONObject
            // throw, so it also returns null.
            Log.e("CopilotOAuth", "Device code request failed", e)
            return null
        }
    }

    /**
     * Polls GitHub for the access token after the user authorizes.
     * Returns the access token string, or null if still pending or on a failed request. Throws
     * [DeviceFlowException] for any other error, since polling again cannot succeed.
     */
    fun pollForToken(deviceCode: String): String? {
        val body = JSONObject().apply {
            put("client_id", CLIENT_ID)
            put("device_code", deviceCode)
            put("grant_type", "urn:ietf:params:oauth:grant-type:device_code")
        }.toString()

        try {
            val json = postJson(GITHUB_ACCESS_TOKEN_URL, body)
            val obj = JSONObject(json)

            // A token in the response takes precedence over any error field.
            if (obj.has("access_token")) {
                return obj.getString("access_token")
            }

            val error = obj.optString("error")
            if (error == "authorization_pending") {
                return null // User hasn't authorized yet — keep polling
            }
            // Handled like pending by returning null; nothing here changes
            // DeviceCodeResponse.interval, so any longer delay is up to the caller.
            if (error == "slow_down") {
                Log.w("CopilotOAuth", "GitHub requested slow_down \u2014 will increase poll interval")
                return null
            }

            // Any other error
            Log.w("CopilotOAuth", "Poll returned error: ${obj.optString("error", "unknown")}")
            // Also reached when the body has neither access_token nor error: {} from a missing
            // error stream gives error "" and then throws DeviceFlowException("unknown").
            throw DeviceFlowException(obj.optString("error", "unknown"))
        } catch (e: DeviceFlowException) {
            throw e
        } catch (e: Exception) {
            Log.e("CopilotOAuth", "Token poll failed", e)
            return null
        }
    }

    /**
     * Exchanges a GitHub access token for a Copilot API token.
     */
    fun getCopilotToken(githubToken: String): String? {
        try {
            // A non-2xx body without a token field is logged and returns null, as is a body that
            // fails to parse.
            val json = getWithBearer(COPILOT_TOKEN_URL, githubToken)
            val obj = JSONObject(json)
            if (obj.has("token")) {
                return obj.getString("token")
            }
            Log.w("CopilotOAuth", "Copilot token response missing 'token'")
            return null
        } catch (e: Exception) {
            Log.e("CopilotOAuth", "Copilot token fetch failed", e)
            return null
        }
    }

    /**
     * Returns the body for any status: the input stream for 2xx, otherwise the error stream, or {}
     * when there is none. The connection is always disconnected in finally.
     */
    private fun postJson(urlString: String, body: String): String {
        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.doOutput = true

            // use closes the output stream, finishing the request body before responseCode is
            // read.
            conn.outputStream.use { os ->
                os.write(body.toByteArray(StandardCharsets.UTF_8))
            }

            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            if (stream == null) return "{}"
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // gives an empty string, which the callers' JSONObject parse rejects.
            return Scanner(stream, "UTF-8").useDelimiter("\\A").use { if (it.hasNext()) it.next() else "" }
        } finally {
            conn.disconnect()
        }
    }

    private fun getWithBearer(urlString: String, token: String): String {
        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "GET"
            // Sends the value as "token <githubToken>", not with the Bearer scheme.
            conn.setRequestProperty("Authorization", "token $token")
            conn.setRequestProperty("Accept", "application/json")
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000

            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            if (stream == null) return "{}"
            return Scanner(stream, "UTF-8").useDelimiter("\\A").use { if (it.hasNext()) it.next() else "" }
        } finally {
            conn.disconnect()
        }
    }
}
