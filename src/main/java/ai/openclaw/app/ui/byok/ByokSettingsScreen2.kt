package ai.openclaw.app.ui.byok

/**
 * Ignores the provider, so it fits any (ByokProvider) -> Unit parameter that needs no action.
 */
internal data object ByokSettingsScreen2 : (ByokProvider) -> Unit {
  override fun invoke(it: ByokProvider) {
  }
}
