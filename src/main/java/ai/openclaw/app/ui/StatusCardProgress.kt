/*
 * Turns state.progressValue into a 0-to-1 fraction, read again on every call.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellState

internal class StatusCardProgress(private val state: LauncherShellState) : () -> Float {
  /**
   * Clamping before dividing keeps the result within 0 to 1: 42 gives 0.42, 150 gives 1.0, -5
   * gives 0.0.
   */
  override fun invoke(): Float = state.progressValue.coerceIn(0, 100) / 100f
}
