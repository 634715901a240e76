/*
 * Exposes callbacks.onChangeDeployment as a no-argument function value, so it can be passed
 * wherever a () -> Unit is expected.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class SettingsPaneChangeDeployment(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onChangeDeployment()
  }
}
