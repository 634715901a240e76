package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Small mutable holder for the current overlay state. */
class LauncherShellController {
  /**
   * Snapshot-backed, so composables reading it recompose on change.
   */
  var state: LauncherShellState by mutableStateOf(LauncherShellState())
    /**
     * Writes go only through updateState.
     */
    private set

  /** 更新当前的 Overlay 状态，并触发 Compose 重组。 */
  fun updateState(next: LauncherShellState) {
    state = next
  }
}
