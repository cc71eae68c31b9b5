/*
 * Typed view holders for the app's screens. Each class takes an inflated layout root and looks up
 * every view it names by id with find while it is being constructed, so screens read fields
 * instead of calling findViewById. Binding supplies getRoot for ViewBinding and the shared lookup.
 * Subclasses only list the ids and the types their views are used as.
 */
package com.cynemex.ai7.databinding

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hcbxiezuozhuania.zhinen.R

/**
 * The views of a layout that its screen uses, found by their ids; BaseActivity makes one from the
 * layout's root.
 */
abstract class Binding(private val rootView: View) : ViewBinding {
    /**
     * Returns the view passed in, which is the same root all the fields were found in.
     */
    override fun getRoot() = rootView

    /**
     * T is inferred from the property the result is assigned to, so the declared field type acts
     * as the cast. A field declared with a type its layout view does not have therefore fails as
     * soon as the binding is built.
     */
    fun <T : View> find(id: Int): T = rootView.findViewById(id)
}

/**
 * Only drawerLayout and tvUserName keep specific types here. The others are plain View and offer
 * only what every view has, such as click listeners and visibility.
 */
class ActivityMainBinding(root: View) : Binding(root) {
    val btnDeleteAccount: View = find(R.id.btnDeleteAccount)
    val btnAgreement: View = find(R.id.btnAgreement)
    val btnPrivacy: View = find(R.id.btnPrivacy)
    val btnShareApp: View = find(R.id.btnShareApp)
    val btnAboutMe: View = find(R.id.btnAboutMe)
    val btnReport: View = find(R.id.btnReport)
    val btnFeedback: View = find(R.id.btnFeedback)
    /**
     * Typed DrawerLayout, so a view with this id of any other class throws ClassCastException when
     * the binding is made.
     */
    val drawerLayout: DrawerLayout = find(R.id.drawerLayout)
    val btnHistory: View = find(R.id.btnHistory)
    val btnClose: View = find(R.id.btnClose)
    val btnMenu: View = find(R.id.btnMenu)
    val tvVip: View = find(R.id.tvVip)
    val btnInstruct: View = find(R.id.btnInstruct)
    val llUser: View = find(R.id.llUser)
    val btnLogin: View = find(R.id.btnLogin)
    val btnLogout: View = find(R.id.btnLogout)
    val btnMarketing: View = find(R.id.btnMarketing)
    val btnThesis: View = find(R.id.btnThesis)
    val btnComposition: View = find(R.id.btnComposition)
    val btnWorkplace: View = find(R.id.btnWorkplace)
    val btnVip: View = find(R.id.btnVip)
    val tvUserName: TextView = find(R.id.tvUserName)
}

class ActivityCompositionBinding(root: View) : Binding(root) {
    /**
     * adContainer is a ViewGroup here and in five other bindings, which lets a screen add or
     * remove child views inside it.
     */
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnBack: View = find(R.id.btnBack)
    val btnHistory: View = find(R.id.btnHistory)
    val ivClear: ImageView = find(R.id.ivClear)
    val llClear: View = find(R.id.llClear)
    val tvClear: TextView = find(R.id.tvClear)
    val edittext: EditText = find(R.id.edittext)
    /**
     * btnCommit is a TextView here and in ActivityCreationBinding, so its label can be changed;
     * the other screens' btnCommit is a plain View.
     */
    val btnCommit: TextView = find(R.id.btnCommit)
}

class ActivityCreationBinding(root: View) : Binding(root) {
    val ivBackground: ImageView = find(R.id.ivBackground)
    val recyclerView: RecyclerView = find(R.id.recyclerView)
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnCommit: TextView = find(R.id.btnCommit)
}

class ActivityCreationResultBinding(root: View) : Binding(root) {
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnBack: View = find(R.id.btnBack)
    val ivIcon: ImageView = find(R.id.ivIcon)
    val llActions: View = find(R.id.llActions)
    val tvAiHint: View = find(R.id.tvAiHint)
    val btnCopy: TextView = find(R.id.btnCopy)
    val btnExport: View = find(R.id.btnExport)
    val btnSave: View = find(R.id.btnSave)
    val scrollView: ScrollView = find(R.id.scrollView)
    val tvContent: TextView = find(R.id.tvContent)
    val tvPrompt: TextView = find(R.id.tvPrompt)
    val shareLayout: View = find(R.id.shareLayout)
}

/**
 * emptyView and recyclerView are looked up separately, so the screen decides which of the two is
 * visible.
 */
class ActivityHistoryDetailsBinding(root: View) : Binding(root) {
    val emptyView: View = find(R.id.emptyView)
    val recyclerView: RecyclerView = find(R.id.recyclerView)
    val btnCreateAgain: View = find(R.id.btnCreateAgain)
    val shareLayout: View = find(R.id.shareLayout)
}

class ActivityZcwaBinding(root: View) : Binding(root) {
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnBack: View = find(R.id.btnBack)
    val btnHistory: View = find(R.id.btnHistory)
    val btnCustom: View = find(R.id.btnCustom)
    val btnWeeklyReport: View = find(R.id.btnWeeklyReport)
    val btnNotice: View = find(R.id.btnNotice)
    val btnApplication: View = find(R.id.btnApplication)
    val btnWorkSummary: View = find(R.id.btnWorkSummary)
    val btnDutyReport: View = find(R.id.btnDutyReport)
    val btnWorkEmail: View = find(R.id.btnWorkEmail)
    val btnPptOutline: View = find(R.id.btnPptOutline)
    val btnSpeech: View = find(R.id.btnSpeech)
    val llTypes: View = find(R.id.llTypes)
    val btnFeedback: View = find(R.id.btnFeedback)
}

class ActivityZcwa222222Binding(root: View) : Binding(root) {
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnBack: View = find(R.id.btnBack)
    val btnHistory: View = find(R.id.btnHistory)
    val ivHeader: ImageView = find(R.id.ivHeader)
    val edittext: EditText = find(R.id.edittext)
    val btnCommit: View = find(R.id.btnCommit)
}

class ActivityTypeMenuBinding(root: View) : Binding(root) {
    val ivHeader: ImageView = find(R.id.ivHeader)
    /**
     * llTypes is a plain View in ActivityZcwaBinding but a LinearLayout here, where child rows can
     * be added and read back.
     */
    val llTypes: LinearLayout = find(R.id.llTypes)
    val btnCustom: View = find(R.id.btnCustom)
    val btnHistory: View = find(R.id.btnHistory)
    val adContainer: ViewGroup = find(R.id.adContainer)
}

class ActivityHistoryRecordBinding(root: View) : Binding(root) {
    val emptyView: View = find(R.id.emptyView)
    val recyclerView: RecyclerView = find(R.id.recyclerView)
}

class ActivityLoginBinding(root: View) : Binding(root) {
    val etName: EditText = find(R.id.etName)
    val etPassword: EditText = find(R.id.etPassword)
    val btnLogin: View = find(R.id.btnLogin)
}

class ActivityPayBinding(root: View) : Binding(root) {
    val tvState: TextView = find(R.id.tvState)
    /**
     * Typed LinearLayout, so rows can be added to it one by one.
     */
    val llOffers: LinearLayout = find(R.id.llOffers)
}

/**
 * scrollView is typed ScrollView so it can be scrolled from code, and btnSend is a TextView so its
 * label can change.
 */
class ActivityChatAiBinding(root: View) : Binding(root) {
    val scrollView: ScrollView = find(R.id.scrollView)
    val tvConversation: TextView = find(R.id.tvConversation)
    val edittext: EditText = find(R.id.edittext)
    val btnSend: TextView = find(R.id.btnSend)
}

class ActivityShareAppBinding(root: View) : Binding(root) {
    val tvContent: TextView = find(R.id.tvContent)
    val btnShare: View = find(R.id.btnShare)
}

class ActivityAboutMeBinding(root: View) : Binding(root) {
    val tvContent: TextView = find(R.id.tvContent)
}

class ActivityReportBinding(root: View) : Binding(root) {
    val edittext: EditText = find(R.id.edittext)
    val btnCommit: View = find(R.id.btnCommit)
}

class ActivityInstructBinding(root: View) : Binding(root) {
    val tvContent: TextView = find(R.id.tvContent)
}

class ActivityHttpPrivacy3Binding(root: View) : Binding(root) {
    /**
     * Typed WebView, so the screen can load a page into it.
     */
    val webView: WebView = find(R.id.webView)
}
