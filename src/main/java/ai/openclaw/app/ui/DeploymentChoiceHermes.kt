/*
 * Adapts the launcher callbacks into a no-argument action that calls onSelectDeploymentHermes.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class DeploymentChoiceHermes(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onSelectDeploymentHermes()
  }
}
