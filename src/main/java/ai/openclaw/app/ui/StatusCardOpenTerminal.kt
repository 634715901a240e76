/*
 * Exposes callbacks.onOpenTerminal as a no-argument function, forwarding each invocation
 * unchanged.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class StatusCardOpenTerminal(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenTerminal()
  }
}
