/*
 * One shared Boolean callback that ignores its argument and does nothing.
 */
package ai.openclaw.app.ui.byok

internal data object NoOpBooleanCallback : (Boolean) -> Unit {
  override fun invoke(flag: Boolean) {
  }
}
