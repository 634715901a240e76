/*
 * Lists the two tabs a ByokUiState can select: chat and settings.
 */
package ai.openclaw.app.ui.byok

enum class ByokTab {
  CHAT,
  SETTINGS,
}
