/*
 * Reuses ReportActivity's screen and sends its text under kind "feedback" with its own title.
 */
package com.cynemex.ai7.ui

class FeekCommitActivity : ReportActivity() {
    override val kind = "feedback"
    override val screenTitle = "意见反馈"
}
