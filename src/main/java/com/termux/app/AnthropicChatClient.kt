package com.termux.app

import android.os.Handler

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Chat client for Anthropic's Messages API. The caller passes neither model nor token limit, so
 * both are fixed here.
 */
class AnthropicChatClient {
  /** One turn of a conversation; OpenAICompatChatClient reads role and content as fields. */
  class Message(@JvmField val role: String, @JvmField val content: String)

  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  companion object {
    private const val API_URL = "https://api.anthropic.com/v1/messages"
    private const val API_VERSION = "2023-06-01"
    private const val MODEL = "claude-sonnet-4-5"
    private const val MAX_TOKENS = 1024

    /**
     * POSTs a JSON body with the given headers and returns the status and the body, read from the
     * error stream for a non-2xx status. Shared with CopilotChatClient.
     */
    internal fun postJson(url: String, headers: Map<String, String>, body: String): Pair<Int, String> {
      val conn = URL(url).openConnection() as HttpURLConnection
      try {
        conn.requestMethod = "POST"
        headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
        conn.setRequestProperty("content-type", "application/json")
        conn.connectTimeout = 15_000
        conn.readTimeout = 60_000
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray(StandardCharsets.UTF_8)) }
        val status = conn.responseCode
        val stream = if (status in 200..299) conn.inputStream else conn.errorStream
        return status to (stream?.use { String(it.readBytes(), StandardCharsets.UTF_8) } ?: "")
      } finally {
        conn.disconnect()
      }
    }

    /** Anthropic's error JSON is {"type":"error","error":{"type":"…","message":"…"}}. */
    private fun errorText(body: String): String {
      val message =
        try {
          JSONObject(body).optJSONObject("error")?.optString("message")
        } catch (e: JSONException) {
          null
        }
      return if (message.isNullOrEmpty()) "Error: unexpected response" else "Error: $message"
    }

    /** The reply is the text blocks of the answer's content, joined; null when there is none. */
    private fun replyText(body: String): String? =
      try {
        val content = JSONObject(body).getJSONArray("content")
        (0 until content.length())
          .map { content.getJSONObject(it) }
          .filter { it.optString("type") == "text" }
          .joinToString("") { it.optString("text") }
      } catch (e: JSONException) {
        null
      }
  }

  fun chat(apiKey: String, messages: List<Message>, executor: Executor, handler: Handler, callback: Callback) {
    // Every outcome is posted to the handler, as OpenAICompatChatClient does.
    executor.execute {
      try {
        val body =
          JSONObject()
            .put("model", MODEL)
            .put("max_tokens", MAX_TOKENS)
            .put("messages", JSONArray(messages.map { JSONObject().put("role", it.role).put("content", it.content) }))
            .toString()
        val (status, response) =
          postJson(API_URL, mapOf("x-api-key" to apiKey, "anthropic-version" to API_VERSION), body)
        // A 2xx without content is an error carrying the error text, as on the OpenAI path.
        val reply = if (status in 200..299) replyText(response) else null
        when {
          status !in 200..299 -> handler.post { callback.onError("${errorText(response)} (HTTP $status)") }
          reply == null -> handler.post { callback.onError(errorText(response)) }
          else -> handler.post { callback.onResult(reply.ifEmpty { "[empty response]" }) }
        }
      } catch (e: IOException) {
        handler.post { callback.onError("Network error: ${e.message}") }
      }
    }
  }
}
