/*
 * Features whose remaining uses CacheUtils counts; the name forms the stored key, as in
 * uses_AI_TOOL.
 */
package com.cynemex.ai7.net.constants

enum class FeatureEnum {
    AI_TOOL
}
