/*
 * Providers that can be chosen, including a local Hermes option.
 */
package ai.openclaw.app.ui.byok

enum class ByokProvider {
  AZURE,
  GITHUB_COPILOT,
  ANTHROPIC,
  OPENAI,
  OPENROUTER,
  OPENAI_COMPATIBLE,
  HERMES_LOCAL,
}
