/*
 * Four tones a header can show, from ready to idle.
 */
package ai.openclaw.app.ui.byok

enum class ByokHeaderTone {
  READY,
  RUNNING,
  ATTENTION,
  IDLE,
}
