package com.termux.app

import android.content.Context
import androidx.activity.ComponentActivity

// SKELETON: replaced by the launcher work.
class OpenClawActivity : ComponentActivity() {
  companion object {
    @JvmStatic
    fun getHermesApiKey(context: Context): String? =
      context.getSharedPreferences("openclaw_launcher_prefs", Context.MODE_PRIVATE).getString("hermes_api_key", null)
  }
}
