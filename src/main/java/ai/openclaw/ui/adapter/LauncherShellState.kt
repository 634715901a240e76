/*
 * Holds the launcher shell's display state as public mutable fields, with no validation or change
 * notification. A fresh instance starts with everything hidden, on the CONNECT tab, with OFFLINE
 * tone and empty text.
 */
package ai.openclaw.ui.adapter

class LauncherShellState {
  var onboardingVisible = false
  var accessChoiceVisible = false
  var deploymentChoiceVisible = false
  var activeTab = LauncherShellTab.CONNECT
  var headerStatus = ""
  var headerTone = LauncherShellTone.OFFLINE
  var controlPageLoaded = false
  var openControlVisible = false
  var statusVisible = false
  var retryVisible = false
  var hostedMode = false
  var gatewayReady = false
  var controlMessage = ""
  var statusTitle = ""
  var statusDetail = ""
  var statusStage = ""
  /**
   * Progress is stored twice, as text here and as an integer below, and nothing in this class
   * keeps the two consistent.
   */
  var progressPercent = ""
  var progressValue = 0
  var progressIndeterminate = false
  var modeValue = ""
  var endpointValue = ""
  var runtimeValue = ""
  var terminalVisible = false
  var keepBody = ""
  var voiceState = ""
  var voiceEndpoint = ""
  var screenState = ""
  var screenEndpoint = ""
  var settingsMode = ""
  var settingsEndpoint = ""
  var settingsTerminalVisible = false
}
