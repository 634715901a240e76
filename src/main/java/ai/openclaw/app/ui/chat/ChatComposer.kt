/*
 * Draws one chat input row: a growing text field, a refresh icon button, and a filled send button.
 * The row holds no state of its own. The caller passes the text, a hint and two flags, and gets
 * back edits, refresh taps and send taps. The isSending and canSend flags only affect the two
 * buttons.
 */
package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.mobileAccent
import ai.openclaw.app.ui.mobileBody
import ai.openclaw.app.ui.mobileBorder
import ai.openclaw.app.ui.mobileBorderStrong
import ai.openclaw.app.ui.mobileCardSurface
import ai.openclaw.app.ui.mobileText
import ai.openclaw.app.ui.mobileTextSecondary
import ai.openclaw.app.ui.mobileTextTertiary
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Stateless: the field shows value and reports edits through onValueChange. Send is enabled only
 * by canSend; refresh is held off while a reply is on its way.
 */
@Composable
fun ChatComposer(
  value: String,
  hint: String,
  isSending: Boolean,
  canSend: Boolean,
  onValueChange: (String) -> Unit,
  onRefresh: () -> Unit,
  onSend: () -> Unit,
) {
  // The field's weight takes the width left after the two fixed-size buttons, with 6 dp between
  // items.
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // maxLines 5 lets the field grow with wrapped text up to five lines. Longer text scrolls
    // inside the field.
    OutlinedTextField(
      value = value,
      onValueChange = onValueChange,
      modifier = Modifier.weight(1f),
      placeholder = { Text(hint, color = mobileTextTertiary, style = mobileBody) },
      textStyle = mobileBody.copy(color = mobileText),
      maxLines = 5,
      shape = RoundedCornerShape(20.dp),
      colors =
        OutlinedTextFieldDefaults.colors(
          focusedTextColor = mobileText,
          unfocusedTextColor = mobileText,
          focusedContainerColor = mobileCardSurface,
          unfocusedContainerColor = mobileCardSurface,
          cursorColor = mobileAccent,
          focusedBorderColor = mobileAccent,
          unfocusedBorderColor = mobileBorder,
        ),
    )
    // While isSending is true the button is disabled, and its icon tint switches to the tertiary
    // colour to show it.
    IconButton(onClick = onRefresh, enabled = !isSending) {
      Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "Refresh",
        tint = if (isSending) mobileTextTertiary else mobileTextSecondary,
      )
    }
    // When canSend is false the button turns strong-border grey with a card-surface icon, instead
    // of the accent fill and white icon.
    FilledIconButton(
      onClick = onSend,
      enabled = canSend,
      colors =
        IconButtonDefaults.filledIconButtonColors(
          containerColor = mobileAccent,
          contentColor = Color.White,
          disabledContainerColor = mobileBorderStrong,
          disabledContentColor = mobileCardSurface,
        ),
    ) {
      Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
    }
  }
}
