/*
 * Describes one parameter: its name, description, value type, whether it is required, and optional
 * choices. Names and descriptions come from the NameDescI18nEntity fields. TypedValue.create turns
 * a raw string into a typed wrapper chosen by Type.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName
import io.channel.plugin.android.model.entity.NameDescI18nEntity

data class ParamDefinition(
    @SerializedName("name") override val defaultName: String,
    @SerializedName("description") override val defaultDescription: String?,
    val type: Type = Type.Unknown,
    val required: Boolean,
    val choices: List<Choice>?,
    val autoComplete: Boolean?,
    val alfDescription: String?,
    override val nameDescI18nMap: Map<String, NameDesc>? = null
) : NameDescI18nEntity {
    /**
     * Joins name and description with a hyphen, so a null description gives "name-null" and two
     * parameters with equal name and description share an id.
     */
    val id: String get() = "$defaultName-$defaultDescription"

    enum class Type {
        @SerializedName("string") String,
        @SerializedName("int") Int,
        @SerializedName("bool") Bool,
        @SerializedName("float") Float,
        Unknown,
    }

    sealed interface TypedValue<T: Any?> {
        val value: T?

        companion object {
            // A failed parse gives a wrapper holding null instead of throwing, e.g. Int "12a"
            // gives Int(null). Bool lowercases first, so "TRUE" gives true and "yes" gives null.
            // Unknown drops the input.
            fun create(type: Type, value: kotlin.String): TypedValue<*> {
                return when (type) {
                    Type.String -> String(value)
                    Type.Int -> Int(value.toIntOrNull())
                    Type.Bool -> Bool(value.lowercase().toBooleanStrictOrNull())
                    Type.Float -> Float(value.toFloatOrNull())
                    Type.Unknown -> String(null)
                }
            }
        }

        /**
         * These nested names shadow Kotlin's own types, so the built-in types must be written with
         * kotlin. in front.
         */
        data class String(override val value: kotlin.String?) : TypedValue<kotlin.String?>
        data class Int(override val value: kotlin.Int?) : TypedValue<kotlin.Int?>
        data class Bool(override val value: kotlin.Boolean?) : TypedValue<kotlin.Boolean?>
        data class Float(override val value: kotlin.Float?) : TypedValue<kotlin.Float?>
    }
}
