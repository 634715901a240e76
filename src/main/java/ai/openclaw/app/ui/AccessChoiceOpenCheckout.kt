/*
 * Adapts the launcher callbacks into a no-argument action that calls onOpenCheckout.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks

internal class AccessChoiceOpenCheckout(private val callbacks: LauncherShellCallbacks) : () -> Unit {
  override fun invoke() {
    callbacks.onOpenCheckout()
  }
}
