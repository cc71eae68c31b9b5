/*
 * One button is built for each element of the JSON array that PayNet.offers returns, reading its
 * name, price and id. A purchase goes through BillingClient.pay, then PayNet.pay with the order
 * id; the outcome is posted as PayResultEvent, plus PayEvent with the current VIP flag on success.
 * The status text is re-read from ProUtils after the server answers.
 */
package com.cynemex.ai7.ui

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.cynemex.ai7.databinding.ActivityPayBinding
import com.cynemex.ai7.net.InterfaceManager.PayNet
import com.cynemex.ai7.net.event.PayEvent
import com.cynemex.ai7.net.event.PayResultEvent
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.ProUtils
import org.greenrobot.eventbus.EventBus
import stubs.billing.BillingClient

/**
 * Lists the server's VIP offers and buys one through the billing service; a paid order is sent
 * to the server, which turns VIP on.
 */
class PayActivity : BaseActivity<ActivityPayBinding>() {
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_pay

    override fun init() {
        getCustomTitle("开通VIP")
        showState()
        PayNet.offers { offers, msg ->
            if (offers == null) return@offers ToastUtils.showShort(msg)
            for (offer in offers.map { it.asJsonObject }) {
                // Inflated against llOffers without attaching, so it gets that parent's layout
                // params, then added explicitly below.
                val button = layoutInflater.inflate(R.layout.item_type_button, viewBinding.llOffers, false) as TextView
                // For example, an offer with name "Month" and price "30" shows as "Month  ￥30".
                button.text = "${offer["name"].asString}  ￥${offer["price"].asString}"
                button.setOnClickListener { buy(offer["id"].asString) }
                viewBinding.llOffers.addView(button)
            }
        }
    }

    private fun showState() {
        viewBinding.tvState.text = if (ProUtils.isVip()) "您已是VIP会员" else "开通VIP，无限次使用AI创作"
    }

    private fun buy(offerId: String) {
        BillingClient.pay(this, offerId) { paid, orderId ->
            if (!paid) {
                // An unpaid result still posts PayResultEvent(false), so listeners learn of the
                // failure; the server is not called.
                EventBus.getDefault().post(PayResultEvent(false))
                return@pay ToastUtils.showShort("支付未完成，未开通VIP")
            }
            PayNet.pay(offerId, orderId) { ok, msg ->
                EventBus.getDefault().post(PayResultEvent(ok))
                ToastUtils.showShort(msg)
                // ProUtils.isVip() reads the stored "vip" preference, so the text reflects
                // whatever PayNet.pay stored.
                showState()
                if (ok) EventBus.getDefault().post(PayEvent(ProUtils.isVip()))
            }
        }
    }
}
