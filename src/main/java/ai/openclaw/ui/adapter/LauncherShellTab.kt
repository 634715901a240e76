/*
 * Lists the three selectable shell tabs; LauncherShellState defaults to CONNECT.
 */
package ai.openclaw.ui.adapter

enum class LauncherShellTab {
  CONNECT,
  CHAT,
  SETTINGS,
}
