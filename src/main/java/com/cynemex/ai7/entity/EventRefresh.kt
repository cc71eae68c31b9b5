package com.cynemex.ai7.entity

/**
 * Posted when the user leaves a stored result, so the form that led to it closes.
 */
class EventRefresh(val msg: String)
