/*
 * One shared String callback that discards its value and does nothing.
 */
package ai.openclaw.app.ui.byok

internal data object NoOpStringCallback : (String) -> Unit {
  override fun invoke(value: String) {
  }
}
