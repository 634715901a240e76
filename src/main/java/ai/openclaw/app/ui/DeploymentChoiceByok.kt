/*
 * Adapts the launcher callbacks into a no-argument action that calls onSelectDeploymentByok.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class DeploymentChoiceByok(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onSelectDeploymentByok()
  }
}
