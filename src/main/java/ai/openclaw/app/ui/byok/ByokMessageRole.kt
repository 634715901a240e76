/*
 * Sender kinds a chat message can carry: user, assistant or system.
 */
package ai.openclaw.app.ui.byok

enum class ByokMessageRole {
  USER,
  ASSISTANT,
  SYSTEM,
}
