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
    override fun getRoot() = rootView

    fun <T : View> find(id: Int): T = rootView.findViewById(id)
}

class ActivityMainBinding(root: View) : Binding(root) {
    val a: View = find(R.id.a)
    val b: View = find(R.id.b)
    val c: View = find(R.id.c)
    val d: View = find(R.id.d)
    val e: View = find(R.id.e)
    val f: View = find(R.id.f)
    val g: View = find(R.id.g)
    val h: DrawerLayout = find(R.id.h)
    val i: View = find(R.id.i)
    val j: View = find(R.id.j)
    val k: View = find(R.id.k)
    val l: View = find(R.id.l)
    val m: View = find(R.id.m)
    val n: View = find(R.id.n)
    val o: View = find(R.id.o)
    val p: View = find(R.id.p)
    val q: View = find(R.id.q)
    val r: View = find(R.id.r)
    val s: View = find(R.id.s)
    val t: View = find(R.id.t)
    val u: View = find(R.id.u)
    val v: TextView = find(R.id.v)
}

class ActivityCompositionBinding(root: View) : Binding(root) {
    val a: ViewGroup = find(R.id.a)
    val b: View = find(R.id.b)
    val c: View = find(R.id.c)
    val d: ImageView = find(R.id.d)
    val e: View = find(R.id.e)
    val f: TextView = find(R.id.f)
    val g: EditText = find(R.id.g)
    val h: TextView = find(R.id.h)
}

class ActivityCreationBinding(root: View) : Binding(root) {
    val ivBackground: ImageView = find(R.id.ivBackground)
    val recyclerView: RecyclerView = find(R.id.recyclerView)
    val adContainer: ViewGroup = find(R.id.adContainer)
    val btnCommit: TextView = find(R.id.btnCommit)
}

class ActivityCreationResultBinding(root: View) : Binding(root) {
    val a: ViewGroup = find(R.id.a)
    val b: View = find(R.id.b)
    val c: ImageView = find(R.id.c)
    val d: View = find(R.id.d)
    val e: View = find(R.id.e)
    val f: TextView = find(R.id.f)
    val g: View = find(R.id.g)
    val h: View = find(R.id.h)
    val i: ScrollView = find(R.id.i)
    val j: TextView = find(R.id.j)
    val k: TextView = find(R.id.k)
    val l: View = find(R.id.l)
}

class ActivityHistoryDetailsBinding(root: View) : Binding(root) {
    val emptyView: View = find(R.id.emptyView)
    val recyclerView: RecyclerView = find(R.id.recyclerView)
    val c: View = find(R.id.c)
    val shareLayout: View = find(R.id.shareLayout)
}

class ActivityZcwaBinding(root: View) : Binding(root) {
    val a: ViewGroup = find(R.id.a)
    val b: View = find(R.id.b)
    val c: View = find(R.id.c)
    val d: View = find(R.id.d)
    val e: View = find(R.id.e)
    val f: View = find(R.id.f)
    val g: View = find(R.id.g)
    val h: View = find(R.id.h)
    val i: View = find(R.id.i)
    val j: View = find(R.id.j)
    val k: View = find(R.id.k)
    val l: View = find(R.id.l)
    val m: View = find(R.id.m)
    val n: View = find(R.id.n)
}

class ActivityZcwa222222Binding(root: View) : Binding(root) {
    val a: ViewGroup = find(R.id.a)
    val b: View = find(R.id.b)
    val c: View = find(R.id.c)
    val d: ImageView = find(R.id.d)
    val e: EditText = find(R.id.e)
    val f: View = find(R.id.f)
}

class ActivityTypeMenuBinding(root: View) : Binding(root) {
    val ivHeader: ImageView = find(R.id.ivHeader)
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
    val llOffers: LinearLayout = find(R.id.llOffers)
}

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
    val webView: WebView = find(R.id.webView)
}
