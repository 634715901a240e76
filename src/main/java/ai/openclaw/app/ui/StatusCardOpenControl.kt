/*
 * Exposes callbacks.onOpenControl as a no-argument function, forwarding each invocation unchanged.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class StatusCardOpenControl(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenControl()
  }
}
