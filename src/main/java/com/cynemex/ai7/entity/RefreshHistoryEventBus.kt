package com.cynemex.ai7.entity

/**
 * Posted after a result is stored, so the history list reloads.
 */
class RefreshHistoryEventBus
