/*
 * Stand-in for the billing service: every payment answers unpaid. Only a test's own call to
 * setAnswerPaid changes that.
 */
package stubs.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

object BillingClient {
    private var answerPaid = false

    fun setAnswerPaid(paid: Boolean) {
        answerPaid = paid
    }

    fun pay(activity: Activity, offerId: String, callback: (paid: Boolean, orderId: String) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(answerPaid, "$offerId-${System.currentTimeMillis()}") }
    }
}
