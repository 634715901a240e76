package com.termux.app

import android.os.Handler
import java.util.concurrent.Executor

// SKELETON: replaced by the chat clients work.
class AnthropicChatClient {
  class Message(@JvmField val role: String, @JvmField val content: String)

  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  fun chat(apiKey: String, messages: List<Message>, executor: Executor, handler: Handler, callback: Callback) {}
}
