package com.termux.app

import android.content.Context
import android.os.Handler

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/**
 * Chat with the local Hermes agent: its gateway's health check, and the `hermes` command line run
 * through TermuxService when the gateway is down.
 */
class HermesCliChatClient {
  companion object {
    /** True when the gateway on 127.0.0.1:8642 answers its health check with 200 within 2 s. */
    fun isGatewayHealthy(): Boolean =
      try {
        val conn = URL("http://127.0.0.1:8642/health").openConnection() as HttpURLConnection
        try {
          conn.connectTimeout = 2_000
          conn.readTimeout = 2_000
          conn.responseCode == 200
        } finally {
          conn.disconnect()
        }
      } catch (e: IOException) {
        false
      }
  }

  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  /**
   * Runs `hermes chat -q <prompt>` (one query, no interactive session). Its output is the reply; a
   * non-zero exit status is an error carrying the output.
   */
  fun chat(context: Context, termuxService: TermuxService, prompt: String, executor: Executor, handler: Handler, callback: Callback) {
    executor.execute {
      val lines = mutableListOf<String>()
      val status = termuxService.runCommand("hermes", listOf("chat", "-q", prompt)) { lines += it }
      val output = lines.joinToString("\n").trim()
      if (status == 0) {
        handler.post { callback.onResult(output.ifEmpty { "[empty response]" }) }
      } else {
        handler.post { callback.onError("Error: ${output.ifEmpty { "hermes failed" }} (exit $status)") }
      }
    }
  }
}
