/*
 * Stand-in for the carrier's one-key login SDK: it answers at once with a token naming the phone
 * number of this device (phoneNumber), which the server stand-in trades for a login.
 */
package stubs.carrier

import android.content.Context
import android.os.Handler
import android.os.Looper

object CarrierAuth {
    var phoneNumber = "13800000000"

    fun getToken(context: Context, callback: (token: String) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback("carrier:$phoneNumber") }
    }
}
