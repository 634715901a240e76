package com.termux.app

import android.content.Context
import android.os.Handler
import java.util.concurrent.Executor

// SKELETON: replaced by the chat clients work.
class HermesCliChatClient {
  companion object {
    fun isGatewayHealthy(): Boolean = false
  }

  interface Callback {
    fun onResult(reply: String)
    fun onError(errorMessage: String)
  }

  fun chat(context: Context, termuxService: TermuxService, prompt: String, executor: Executor, handler: Handler, callback: Callback) {}
}
