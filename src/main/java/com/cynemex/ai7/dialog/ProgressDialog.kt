/*
 * A loading dialog: an AlertDialog with a fixed loading message and a ProgressBar. It has no
 * buttons and no callback.
 */
package com.cynemex.ai7.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ProgressDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage("加载中...").setView(ProgressBar(requireContext())).create()
}
