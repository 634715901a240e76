/*
 * Adapts the launcher callbacks into a (LauncherShellTab) -> Unit handler that forwards each
 * selected tab to onSelectTab.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks
import ai.openclaw.ui.adapter.LauncherShellTab

internal class LauncherShellTabSelect(private val callbacks: LauncherShellCallbacks) : (LauncherShellTab) -> Unit {
  override fun invoke(tab: LauncherShellTab) {
    callbacks.onSelectTab(tab)
  }
}
