package com.obderel.oui.material

import java.util.Locale

/**
 * Lookup and registration of the UI library's design tokens (blend, stroke, shadow, fluid and
 * material tables). Built-in token names are stored lower-cased, so a lookup tries the name as
 * given and then lower-cased.
 */
object TokenRegistry {

    @JvmStatic
    fun <T> find(key: String?, tokens: Map<String, T>): T? {
        if (key.isNullOrEmpty()) {
            return null
        }
        return tokens[key] ?: tokens[key.lowercase(Locale.ROOT)]
    }

    @JvmStatic
    fun <T> lookup(key: String?, tokens: Map<String, T>): T? = find(key, tokens)

    @JvmStatic
    fun <T> parse(key: String?, tokens: Map<String, T>): T =
        find(key, tokens) ?: throw IllegalArgumentException("Unknown token: $key")

    /**
     * Adds the custom tokens to the table. With overwrite off, a name that already exists keeps
     * its value.
     */
    @JvmStatic
    fun <T> store(target: MutableMap<String, T>, custom: Map<String, T>, overwrite: Boolean) {
        for ((key, value) in custom) {
            if (overwrite || !target.containsKey(key)) {
                target[key] = value
            }
        }
    }

    /** Like store; a custom name without a value (null) is skipped. */
    @JvmStatic
    fun <T : Any> merge(target: MutableMap<String, T>, custom: Map<String, T?>, overwrite: Boolean) {
        for ((key, value) in custom) {
            if (value != null && (overwrite || !target.containsKey(key))) {
                target[key] = value
            }
        }
    }
}

/** TokenRegistry under the name some token tables use. */
object TokenParser {

    @JvmStatic
    fun <T> find(key: String?, tokens: Map<String, T>): T? = TokenRegistry.find(key, tokens)

    @JvmStatic
    fun <T> storeCustomTokens(target: MutableMap<String, T>, custom: Map<String, T>, overwrite: Boolean) =
        TokenRegistry.store(target, custom, overwrite)
}
