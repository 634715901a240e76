// Stand-in for the Termux host's TermuxService, which can't be had here: a bound Android service
// that runs a command on this machine and hands back its output lines and exit status. Its PATH
// starts with stubs/bin, which holds the stand-in commands (hermes and the runtime setups).
package com.termux.app

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import java.io.File

class TermuxService : Service() {
  inner class LocalBinder : Binder() {
    val service: TermuxService
      get() = this@TermuxService
  }

  private val binder = LocalBinder()

  override fun onBind(intent: Intent?): IBinder = binder

  /**
   * Runs [command] with [args], blocking until it exits. Each line of its output (stdout and
   * stderr merged) goes to [onLine] as it arrives; [env] is added to the environment. Returns the
   * exit status; a command that can't be started gives 127.
   */
  fun runCommand(
    command: String,
    args: List<String> = emptyList(),
    env: Map<String, String> = emptyMap(),
    onLine: (String) -> Unit = {},
  ): Int {
    val bin = File(System.getProperty("termux.stubs.bin", "stubs/bin")).absolutePath
    val builder = ProcessBuilder(listOf(command) + args).redirectErrorStream(true)
    val environment = builder.environment()
    environment["PATH"] = bin + File.pathSeparator + environment["PATH"].orEmpty()
    environment.putAll(env)
    val resolved = File(bin, command)
    if (resolved.canExecute()) builder.command(listOf(resolved.path) + args)
    val process =
      try {
        builder.start()
      } catch (e: java.io.IOException) {
        onLine("${command}: ${e.message}")
        return 127
      }
    process.inputStream.bufferedReader().useLines { lines -> lines.forEach(onLine) }
    return process.waitFor()
  }
}
