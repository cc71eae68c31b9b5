/*
 * Stand-in for the ad network's banner control: it shows a plain "广告" placeholder in the
 * container instead of fetching an ad.
 */
package stubs.ads

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class AdControl {
    fun show(container: ViewGroup, activity: Activity) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
        })
    }
}
