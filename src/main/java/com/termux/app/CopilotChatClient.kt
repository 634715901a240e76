package com.termux.app

import android.os.Handler
import java.util.concurrent.Executor

// SKELETON: replaced by the chat clients work.
class CopilotChatClient {
  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  fun chat(apiKey: String, model: String, messages: List<AnthropicChatClient.Message>, executor: Executor, handler: Handler, callback: Callback) {}
}
