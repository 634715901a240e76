package com.termux.app

import android.os.Handler

import java.io.IOException
import java.util.concurrent.Executor

/**
 * Chat client for GitHub Copilot's chat completions API, which takes the OpenAI wire format with
 * the Copilot token (from CopilotOAuth) as Bearer.
 */
class CopilotChatClient {
  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  fun chat(
    apiKey: String,
    model: String,
    messages: List<AnthropicChatClient.Message>,
    executor: Executor,
    handler: Handler,
    callback: Callback,
  ) {
    executor.execute {
      try {
        val (status, body) =
          AnthropicChatClient.postJson(
            "https://api.githubcopilot.com/chat/completions",
            mapOf("Authorization" to "Bearer $apiKey"),
            OpenAICompatChatClient.buildRequestBody(messages, model),
          )
        // Same outcome rules and wording as the OpenAI path.
        val outcome = OpenAICompatChatClient.resolveChatOutcome(status, body)
        handler.post { if (outcome.success) callback.onResult(outcome.text) else callback.onError(outcome.text) }
      } catch (e: IOException) {
        handler.post { callback.onError("Network error: ${e.message}") }
      }
    }
  }
}
