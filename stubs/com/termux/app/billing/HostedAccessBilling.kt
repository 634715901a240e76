// Stand-in for the billing backend that sells hosted access (the paid AgentPod proxy), which can't
// be had here. Its check answers unpaid: no start, setting or default makes it paid. Only a test's
// own call to setPurchaseForTest makes it answer paid, with the proxy URL, token and model a
// purchase would hand out.
package com.termux.app.billing

object HostedAccessBilling {
  class Purchase(val proxyUrl: String, val proxyToken: String, val modelId: String)

  @Volatile private var purchase: Purchase? = null

  /** The purchase of hosted access, or null while unpaid. */
  fun checkPurchase(): Purchase? = purchase

  /** For tests only; null makes the check answer unpaid again. */
  fun setPurchaseForTest(purchase: Purchase?) {
    this.purchase = purchase
  }
}
