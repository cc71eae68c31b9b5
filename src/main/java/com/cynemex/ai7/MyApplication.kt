package com.cynemex.ai7

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cynemex.ai7.database.entity.CreationListInfo
import com.cynemex.ai7.net.InterfaceManager.LoginNet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hcbxiezuozhuania.zhinen.R
import com.cynemex.ai7.util.StreamUtils

class MyApplication : Application() {
    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Creation type title to the name of its row's image, read once from the bundled list.
     */
    private val icons: Map<String, String> by lazy { readCreationList().associate { it.title to it.backImage } }

    /**
     * The creation types bundled in assets, which seed the database on first use.
     */
    fun readCreationList(): List<CreationListInfo> =
        Gson().fromJson(StreamUtils.readText(assets.open("creationList.json")), object : TypeToken<List<CreationListInfo>>() {}.type)

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        LoginNet.loadConfigs()
    }

    /**
     * The icon of a creation type; free prompts and unknown titles get the workplace icon.
     */
    fun getIconRes(title: String): Int {
        val name = icons[title] ?: return R.mipmap.zcwaimgs
        return resources.getIdentifier(name, "drawable", packageName)
    }
}
