/*
 * Lists header status tones; LauncherShellState starts at OFFLINE until another is assigned.
 */
package ai.openclaw.ui.adapter

enum class LauncherShellTone {
  OFFLINE,
  CONNECTING,
  READY,
  WARNING,
  ERROR,
}
