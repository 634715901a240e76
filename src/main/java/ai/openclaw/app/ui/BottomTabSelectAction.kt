/*
 * Binds one tab item to a selection handler, giving a no-argument action that passes item.tab to
 * that handler.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellTab

internal class BottomTabSelectAction(
  private val onSelect: (LauncherShellTab) -> Unit,
  private val item: BottomTabItem,
) : () -> Unit {
  override fun invoke() {
    onSelect(item.tab)
  }
}
