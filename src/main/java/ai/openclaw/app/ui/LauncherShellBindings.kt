package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks
import androidx.compose.ui.platform.ComposeView

object LauncherShellBindings {
  @JvmStatic
  fun bind(
    composeView: ComposeView,
    controller: LauncherShellController,
    callbacks: LauncherShellCallbacks,
  ) {
    // Render the Compose shell inside the light `OpenClawTheme`.
    // 绑定 Compose UI 与控制器状态，并把事件转发给回调。
    composeView.setContent {
      // Reading controller.state inside setContent subscribes this composition, so every
      // updateState call recomposes the overlay.
      OpenClawTheme(false) { LauncherShellOverlay(state = controller.state, callbacks = callbacks) }
    }
  }
}
