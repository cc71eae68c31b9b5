/*
 * Checks the VIP gate. A logged-in user without VIP is sent from the essay screen to PayActivity,
 * and VIP turns on only after a paid order. Payment goes through stubs.billing.BillingClient,
 * which answers unpaid until the test calls setAnswerPaid(true), and then StubServer's vip/pay
 * sets vip. ensureUsePay must skip its block before payment and run it afterwards.
 */
package com.cynemex.ai7

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.cynemex.ai7.ext.ensureUsePay
import com.cynemex.ai7.ui.CompositionActivity
import com.cynemex.ai7.ui.MainActivity
import com.cynemex.ai7.ui.PayActivity
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.ProUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.billing.BillingClient

class PayTest : AppTest() {
    @Test
    fun anUnpaidUserIsStoppedAndSentToThePayScreen() {
        login()
        creationList()
        val essay = launch(CompositionActivity::class.java)
        waitFor { essay.list.size == 19 }
        essay.findViewById<EditText>(R.id.edittext).setText("我的老师")
        // With no VIP and no uses left, the commit starts PayActivity.
        assertEquals(PayActivity::class.java.name, clickStarts(essay, essay.findViewById(R.id.btnCommit)).component!!.className)
        assertEquals("AI创作次数已用完，请开通VIP后使用", toastText())
    }

    @Test
    fun onlyAPaidOrderTurnsVipOn() {
        login()
        val main = launch(MainActivity::class.java)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnVip).visibility)
        val pay = open<PayActivity>(main, R.id.btnVip)
        val offers = pay.findViewById<LinearLayout>(R.id.llOffers)
        // StubServer offers two plans, month and year.
        waitFor { offers.childCount == 2 }
        offers.getChildAt(0).performClick()
        // The billing answer is unpaid at first, so VIP stays off.
        waitFor { toastText() == "支付未完成，未开通VIP" }
        assertFalse(ProUtils.isVip())
        var ran = false
        ensureUsePay(pay) { ran = true }
        assertFalse(ran)
        BillingClient.setAnswerPaid(true)
        offers.getChildAt(0).performClick()
        waitFor { ProUtils.isVip() }
        ensureUsePay(pay) { ran = true }
        assertTrue(ran)
        // MainActivity, still behind the pay screen, must swap btnVip for tvVip once VIP is on.
        waitFor { main.findViewById<View>(R.id.tvVip).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnVip).visibility)
    }
}
