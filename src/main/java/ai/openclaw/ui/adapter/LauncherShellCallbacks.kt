/*
 * Declares the actions the launcher shell reports: tab selection carries a LauncherShellTab, and
 * every other action takes no arguments.
 */
package ai.openclaw.ui.adapter

interface LauncherShellCallbacks {
  fun onSelectTab(tab: LauncherShellTab)
  fun onOpenControl()
  fun onOpenCheckout()
  fun onOpenSettings()
  fun onOpenConnect()
  fun onOpenTerminal()
  fun onSelectDeploymentHermes()
  fun onSelectDeploymentOpenClaw()
  fun onSelectDeploymentByok()
  fun onStartSetup()
  fun onChangeDeployment()
  fun onOpenByok()
  fun onOpenHelp()
  fun onRetry()
}
