/*
 * Exposes callbacks.onRetry as a no-argument function, forwarding each invocation unchanged.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class StatusCardRetry(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onRetry()
  }
}
