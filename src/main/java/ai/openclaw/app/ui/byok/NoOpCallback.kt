/*
 * One shared no-argument callback whose call has no effect.
 */
package ai.openclaw.app.ui.byok

internal data object NoOpCallback : () -> Unit {
  override fun invoke() {
  }
}
