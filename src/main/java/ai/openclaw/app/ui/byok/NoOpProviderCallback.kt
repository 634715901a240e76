/*
 * One shared provider callback that ignores the provider it receives.
 */
package ai.openclaw.app.ui.byok

internal data object NoOpProviderCallback : (ByokProvider) -> Unit {
  override fun invoke(provider: ByokProvider) {
  }
}
