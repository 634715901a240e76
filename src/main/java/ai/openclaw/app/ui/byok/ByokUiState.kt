/*
 * Holds everything the screen shows at once: header text and tone, summaries, raw settings inputs,
 * the chat messages and composer flags. Every field is a val, so changing any value means building
 * a new instance, for example with copy.
 */
package ai.openclaw.app.ui.byok

data class ByokUiState(
  val selectedTab: ByokTab,
  val headerKicker: String,
  val title: String,
  val headerStatus: String,
  val headerTone: ByokHeaderTone,
  val agentSummary: String,
  val providerSummary: String,
  val automationSummary: String,
  val configuredSummary: String,
  val settingsStatus: String,
  val endpointInput: String,
  val resourceInput: String,
  val apiKeyInput: String,
  val modelInput: String,
  val provider: ByokProvider,
  val chatInput: String,
  val messages: List<ByokChatMessage>,
  val toolStatus: String?,
  val composerHint: String,
  val isSending: Boolean,
  val canSend: Boolean,
)
