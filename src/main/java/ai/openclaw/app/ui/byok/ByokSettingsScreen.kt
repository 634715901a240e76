/*
 * Draws a stateless Compose settings form for connecting an LLM provider with the user's own key.
 * Every value shown comes from ByokUiState, and every edit, selection or button press goes back
 * out through a callback, so the caller owns the state and any saving. The main screen stacks an
 * intro card, a provider summary card, the editable provider card, a support card and an analytics
 * card. Which inputs and buttons appear depends only on state.provider. The private label helpers
 * at the end turn each ByokProvider into the text shown on chips, field labels and the model
 * example.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.*
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.termux.R

/**
 * Callbacks with an empty-lambda default (model, OAuth, support, analytics) leave their controls
 * visible but inert when a caller omits them. analyticsEnabled defaults to true, so the switch
 * starts on unless the caller passes its own value.
 */
@Composable
fun ByokSettingsScreen(
  state: ByokUiState,
  onProviderChange: (ByokProvider) -> Unit,
  onEndpointChange: (String) -> Unit,
  onResourceChange: (String) -> Unit,
  onApiKeyChange: (String) -> Unit,
  onModelChange: (String) -> Unit = {},
  onImport: () -> Unit,
  onSave: () -> Unit,
  onOAuthSignIn: (ByokProvider) -> Unit = {},
  onContactSupport: () -> Unit = {},
  analyticsEnabled: Boolean = true,
  onAnalyticsEnabledChange: (Boolean) -> Unit = {},
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier
      .fillMaxSize()
      .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(12.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    SectionCard(
      title = "Bring Your Own Key",
      body = "Connect your own LLM provider. Enter your API key to start chatting on this device.",
    )

    // providerSummary is shown verbatim as the card body; this screen never builds or formats it.
    SectionCard(title = "Provider", body = state.providerSummary)

    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(24.dp),
      color = mobileCardSurface,
      border = BorderStroke(1.dp, mobileBorder),
    ) {
      Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
      ) {
        ProviderSelector(
          provider = state.provider,
          onProviderChange = onProviderChange,
        )

        // Hermes (Local) is the one provider that gets this info text, and it is also the only one
        // whose endpoint and key fields are hidden below.
        if (state.provider == ByokProvider.HERMES_LOCAL) {
          Text(
            text = stringResource(R.string.openclaw_byok_hermes_settings_info),
            color = mobileTextSecondary,
            style = mobileCallout,
          )
        }

        // The endpoint field appears for Anthropic, OpenAI, Azure, OpenAI Compat and OpenRouter;
        // Copilot and Hermes skip it.
        if (state.provider != ByokProvider.GITHUB_COPILOT &&
          state.provider != ByokProvider.HERMES_LOCAL
        ) {
          ByokField(
            value = state.endpointInput,
            label = providerEndpointLabel(state.provider),
            onValueChange = onEndpointChange,
          )
        }

        // Azure needs a resource name as well as an endpoint, so it is the only provider with
        // three text inputs before the key.
        if (state.provider == ByokProvider.AZURE) {
          ByokField(
            value = state.resourceInput,
            label = "Azure resource name",
            onValueChange = onResourceChange,
          )
        }

        // The key field is masked through ByokField's password flag; hiding it is decided by
        // provider alone, not by whether a key is already stored.
        if (state.provider != ByokProvider.HERMES_LOCAL) {
          ByokField(
            value = state.apiKeyInput,
            label = providerApiKeyLabel(state.provider),
            onValueChange = onApiKeyChange,
            password = true,
          )
        }

        // Anthropic and Azure get no model field, so the empty else branch of
        // providerModelPlaceholder is not used from this call. For OpenRouter the label reads
        // "Model (e.g. openai/gpt-4o-mini)".
        if (state.provider == ByokProvider.OPENAI ||
          state.provider == ByokProvider.OPENAI_COMPATIBLE ||
          state.provider == ByokProvider.OPENROUTER ||
          state.provider == ByokProvider.GITHUB_COPILOT ||
          state.provider == ByokProvider.HERMES_LOCAL
        ) {
          ByokField(
            value = state.modelInput,
            label = "Model (e.g. ${providerModelPlaceholder(state.provider)})",
            onValueChange = onModelChange,
          )
        }

        // One callback serves both sign-in providers because the current provider is passed along
        // when the button is clicked.
        val showOauthButton =
          state.provider == ByokProvider.OPENROUTER ||
            state.provider == ByokProvider.GITHUB_COPILOT
        if (showOauthButton) {
          Button(
            onClick = { onOAuthSignIn(state.provider) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors =
              ButtonDefaults.buttonColors(
                containerColor = mobileCardSurface,
                contentColor = mobileAccent,
              ),
            border = BorderStroke(1.dp, mobileBorderStrong),
          ) {
            Text("Sign in")
          }
        }

        // Import is offered only when Azure is selected; onImport takes no arguments, so the
        // caller decides what to import.
        if (state.provider == ByokProvider.AZURE) {
          Button(
            onClick = onImport,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors =
              ButtonDefaults.buttonColors(
                containerColor = mobileCardSurface,
                contentColor = mobileAccent,
              ),
            border = BorderStroke(1.dp, mobileBorderStrong),
          ) {
            Text("Import")
          }
        }

        // Save is always shown and takes no arguments, so the caller must save from its own copy
        // of the inputs.
        Button(
          onClick = onSave,
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(18.dp),
          colors =
            ButtonDefaults.buttonColors(
              containerColor = mobileAccent,
              contentColor = Color.White,
            ),
        ) {
          Text("Save")
        }

        // The status line is always composed, whatever settingsStatus holds, so messages from save
        // or import appear under the buttons.
        Text(
          text = state.settingsStatus,
          color = mobileTextSecondary,
          style = mobileCallout,
        )
      }
    }

    SupportCard(onContactSupport = onContactSupport)

    PrivacyCard(
      analyticsEnabled = analyticsEnabled,
      onAnalyticsEnabledChange = onAnalyticsEnabledChange,
    )
  }
}

/**
 * Lays the seven providers out as a grid of chips, three per row, and highlights the one equal to
 * provider. Clicking a chip only reports it through onProviderChange; the highlight moves only
 * after the caller passes the new provider back in.
 */
@Composable
private fun ProviderSelector(
  provider: ByokProvider,
  onProviderChange: (ByokProvider) -> Unit,
) {
  Column(
    verticalArrangement = Arrangement.spacedBy(8.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      text = "Provider",
      color = mobileTextSecondary,
      style = mobileCaption1.copy(fontWeight = FontWeight.SemiBold),
    )
    // chunked(3) splits the seven entries into rows of 3, 3 and 1. The list order fixes the grid
    // order, so Hermes (Local) sits alone on the last row.
    val rows =
      listOf(
        ByokProvider.ANTHROPIC,
        ByokProvider.OPENAI,
        ByokProvider.AZURE,
        ByokProvider.OPENAI_COMPATIBLE,
        ByokProvider.OPENROUTER,
        ByokProvider.GITHUB_COPILOT,
        ByokProvider.HERMES_LOCAL,
      ).chunked(3)
    rows.forEach { rowProviders ->
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        rowProviders.forEach { item ->
          val selected = item == provider
          // weight(1f) shares the row width equally among the chips in that row. A row with one
          // chip, such as the last one, lets that chip span the full width.
          Surface(
            onClick = { onProviderChange(item) },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(14.dp),
            color = if (selected) mobileAccent else mobileCardSurface,
            border = BorderStroke(1.dp, if (selected) mobileAccent else mobileBorder),
          ) {
            // maxLines = 1 keeps the labels on one line, which is why providerLabel uses short
            // names like "OpenAI Compat".
            Text(
              text = providerLabel(item),
              modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
              color = if (selected) Color.White else mobileText,
              maxLines = 1,
              style = mobileCaption1,
            )
          }
        }
      }
    }
  }
}

/**
 * Shared outlined input for every text field on this screen. With password set,
 * PasswordVisualTransformation masks only what is drawn. The real text still reaches
 * onValueChange, and singleLine = false lets long keys or endpoints wrap.
 */
@Composable
private fun ByokField(
  value: String,
  label: String,
  onValueChange: (String) -> Unit,
  password: Boolean = false,
) {
  OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    modifier = Modifier.fillMaxWidth(),
    singleLine = false,
    textStyle = mobileBody.copy(color = mobileText),
    label = { Text(label, color = mobileTextTertiary, style = mobileBody) },
    visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
    shape = RoundedCornerShape(16.dp),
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
}

/**
 * Switch for analytics, kept under the caller's control. The switch shows analyticsEnabled as
 * passed in, so a toggle only appears to take effect once the caller updates that value.
 */
@Composable
private fun PrivacyCard(
  analyticsEnabled: Boolean,
  onAnalyticsEnabledChange: (Boolean) -> Unit,
) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
          text = stringResource(R.string.openclaw_analytics_title),
          color = mobileText,
          style = mobileHeadline,
        )
        Switch(
          checked = analyticsEnabled,
          onCheckedChange = onAnalyticsEnabledChange,
        )
      }
      Text(
        text = stringResource(R.string.openclaw_analytics_body),
        color = mobileTextSecondary,
        style = mobileCallout,
      )
    }
  }
}

/**
 * Read-only card with a headline and a body text; it has no click handling, so it is used for the
 * intro and the provider summary.
 */
@Composable
private fun SectionCard(
  title: String,
  body: String,
) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Text(text = title, color = mobileText, style = mobileHeadline)
      Text(text = body, color = mobileTextSecondary, style = mobileCallout)
    }
  }
}

/**
 * Card with localized support texts and a single button that forwards to onContactSupport.
 */
@Composable
private fun SupportCard(onContactSupport: () -> Unit) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = stringResource(R.string.openclaw_support_action_title),
        color = mobileText,
        style = mobileHeadline,
      )
      Text(
        text = stringResource(R.string.openclaw_support_action_body),
        color = mobileTextSecondary,
        style = mobileCallout,
      )
      Button(
        onClick = onContactSupport,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors =
          ButtonDefaults.buttonColors(
            containerColor = mobileCardSurface,
            contentColor = mobileAccent,
          ),
        border = BorderStroke(1.dp, mobileBorderStrong),
      ) {
        Text(stringResource(R.string.openclaw_support_action_button))
      }
    }
  }
}

/**
 * Short chip names for the provider grid. The when has no else branch, so adding a ByokProvider
 * value fails to compile until a label is added here.
 */
private fun providerLabel(provider: ByokProvider): String =
  when (provider) {
    ByokProvider.ANTHROPIC -> "Anthropic"
    ByokProvider.AZURE -> "Azure"
    ByokProvider.OPENAI -> "OpenAI"
    ByokProvider.OPENAI_COMPATIBLE -> "OpenAI Compat"
    ByokProvider.OPENROUTER -> "OpenRouter"
    ByokProvider.GITHUB_COPILOT -> "Copilot"
    ByokProvider.HERMES_LOCAL -> "Hermes (Local)"
  }

/**
 * Copilot and Hermes entries exist only to keep the when exhaustive; the screen hides the endpoint
 * field for both.
 */
private fun providerEndpointLabel(provider: ByokProvider): String =
  when (provider) {
    ByokProvider.ANTHROPIC -> "Provider endpoint"
    ByokProvider.OPENAI -> "Provider endpoint"
    ByokProvider.AZURE -> "Azure endpoint"
    ByokProvider.OPENAI_COMPATIBLE -> "API endpoint"
    ByokProvider.OPENROUTER -> "API endpoint"
    ByokProvider.GITHUB_COPILOT -> "Provider endpoint"
    ByokProvider.HERMES_LOCAL -> "Provider endpoint"
  }

/**
 * Copilot asks for a token rather than an API key. The Hermes entry is never shown because the key
 * field is hidden for that provider.
 */
private fun providerApiKeyLabel(provider: ByokProvider): String =
  when (provider) {
    ByokProvider.ANTHROPIC -> "Anthropic API key"
    ByokProvider.OPENAI -> "OpenAI API key"
    ByokProvider.AZURE -> "Azure API key"
    ByokProvider.OPENAI_COMPATIBLE -> "API key"
    ByokProvider.OPENROUTER -> "API key"
    ByokProvider.GITHUB_COPILOT -> "Copilot token"
    ByokProvider.HERMES_LOCAL -> "API key"
  }

/**
 * Example model name placed inside the model field label. The else branch returns an empty string,
 * so a new provider added without its own entry would show "Model (e.g. )".
 */
private fun providerModelPlaceholder(provider: ByokProvider): String =
  when (provider) {
    ByokProvider.OPENAI -> "gpt-4o-mini"
    ByokProvider.OPENAI_COMPATIBLE -> "gpt-4o-mini"
    ByokProvider.OPENROUTER -> "openai/gpt-4o-mini"
    ByokProvider.GITHUB_COPILOT -> "gpt-4o"
    ByokProvider.HERMES_LOCAL -> "default"
    else -> ""
  }
