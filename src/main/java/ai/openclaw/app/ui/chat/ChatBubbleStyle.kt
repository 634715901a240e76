package ai.openclaw.app.ui.chat

import androidx.compose.ui.graphics.Color

/**
 * Groups a bubble's side and colors so one value decides its look.
 */
private data class ChatBubbleStyle(
  val alignEnd: Boolean,
  val containerColor: Color,
  val borderColor: Color,
  val roleColor: Color,
)
