/*
 * Adapts the launcher callbacks into a no-argument action that calls onOpenTerminal.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class SettingsPaneOpenTerminal(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenTerminal()
  }
}
