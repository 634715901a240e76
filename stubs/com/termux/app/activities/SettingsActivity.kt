// Stand-in for the Termux host's settings screen (SettingsActivity), which can't be had here: a plain activity
// that shows which screen was opened.
package com.termux.app.activities

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class SettingsActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(TextView(this).apply { text = "Termux settings" })
  }
}
