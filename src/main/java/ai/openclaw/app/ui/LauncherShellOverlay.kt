package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks
import ai.openclaw.ui.adapter.LauncherShellState
import ai.openclaw.ui.adapter.LauncherShellTab
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// SKELETON: replaced by the UI pieces work.
internal class BottomTabItem(val tab: LauncherShellTab, val labelRes: Int, val icon: ImageVector)

@Composable
fun LauncherShellOverlay(state: LauncherShellState, callbacks: LauncherShellCallbacks) {}
