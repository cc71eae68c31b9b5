/*
 * Gets a dialog's text on confirm; as a fun interface it can be given as a lambda.
 */
package com.cynemex.ai7.entity

fun interface IDialogCallBack {
    fun ok(txt: String)
}
