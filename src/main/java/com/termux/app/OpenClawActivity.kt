package com.termux.app

import android.content.Context
import androidx.activity.ComponentActivity

// SKELETON: replaced by the launcher work.
class OpenClawActivity : ComponentActivity() {
  companion object {
    @JvmStatic
    fun getHermesApiKey(context: Context): String? = null
  }
}
