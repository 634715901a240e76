/*
 * Adapts the launcher callbacks into a no-argument action that calls onOpenSettings.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class SettingsPaneOpenSettings(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenSettings()
  }
}
