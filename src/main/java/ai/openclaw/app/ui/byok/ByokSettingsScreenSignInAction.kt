/*
 * Turns the provider sign-in callback into a no-argument action that passes in the provider from
 * the state it was built with.
 */
package ai.openclaw.app.ui.byok

internal class ByokSettingsScreenSignInAction(
  private val onOAuthSignIn: (ByokProvider) -> Unit,
  private val state: ByokUiState,
) : () -> Unit {
  override fun invoke() {
    onOAuthSignIn(state.provider)
  }
}
