/*
 * One chat entry: a message id, who sent it and its text.
 */
package ai.openclaw.app.ui.byok

data class ByokChatMessage(
  val id: String,
  val role: ByokMessageRole,
  val text: String,
)
