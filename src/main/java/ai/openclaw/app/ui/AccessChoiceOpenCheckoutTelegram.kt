/*
 * Adapts the launcher callbacks into a no-argument action; it calls onOpenCheckout, the same
 * callback as the plain checkout action.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class AccessChoiceOpenCheckoutTelegram(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenCheckout()
  }
}
