package com.termux.app

import com.termux.standin.ProviderStandIn
import java.net.ConnectException
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory

/**
 * Test side of the provider stand-in: [start] runs ProviderStandIn in this JVM and routes the JVM's
 * https connections to the fixed hosts the code names (and the Hermes gateway 127.0.0.1:8642 while
 * [hermesGateway] is on; off, it refuses connections) to it. [key] is the key it accepts.
 */
object StandIns {
  val key = "sk-test-" + System.nanoTime()
  private val hosts = setOf("api.anthropic.com", "api.githubcopilot.com", "github.com", "api.github.com", "openrouter.ai")
  private var server: ProviderStandIn? = null

  var hermesGateway: Boolean
    get() = System.getProperty("standins.hermes") == "on"
    set(on) {
      System.setProperty("standins.hermes", if (on) "on" else "off")
    }

  /** Hosts whose connections are refused, as if they were down. */
  var down: Set<String>
    get() = System.getProperty("standins.down", "").split(",").filter { it.isNotEmpty() }.toSet()
    set(hosts) {
      System.setProperty("standins.down", hosts.joinToString(","))
    }

  /** Idempotent; returns the stand-in's port. The routing is set once per JVM, for every sandbox. */
  @Synchronized
  fun start(): Int {
    val port = (server ?: ProviderStandIn.start(0, key).also { server = it }).port()
    System.setProperty("standins.port", port.toString())
    hermesGateway = false
    down = emptySet()
    if (System.getProperty("standins.routing") == null) {
      URL.setURLStreamHandlerFactory(Router)
      System.setProperty("standins.routing", "on")
    }
    return port
  }

  private object Router : URLStreamHandlerFactory, URLStreamHandler() {
    // Made before the factory is set, so they keep the JDK's handlers for connections not routed.
    private val plain = URL("http://127.0.0.1/")
    private val secure = URL("https://127.0.0.1/")

    override fun createURLStreamHandler(protocol: String) = if (protocol == "http" || protocol == "https") this else null

    override fun openConnection(u: URL): URLConnection {
      val gateway = u.protocol == "http" && u.host == "127.0.0.1" && u.port == 8642
      if (gateway && System.getProperty("standins.hermes") != "on" || u.host in down) throw ConnectException("Connection refused")
      if (!gateway && !(u.protocol == "https" && u.host in hosts)) {
        return URL(if (u.protocol == "https") secure else plain, u.toString()).openConnection()
      }
      return URL(plain, "http://127.0.0.1:${System.getProperty("standins.port")}${u.file}").openConnection().apply {
        setRequestProperty("X-Forwarded-Proto", u.protocol)
        setRequestProperty("X-Forwarded-Host", u.authority)
      }
    }
  }
}
