/*
 * Maps the reference type strings used in JSON to enum constants through Gson's SerializedName
 * names.
 */
package io.channel.plugin.android.model.enumerate

import io.channel.com.google.gson.annotations.SerializedName

enum class AlfReferenceType {
    @SerializedName("document")
    Document,

    @SerializedName("faq")
    Faq,

    @SerializedName("faqV2")
    FaqV2,

    @SerializedName("html")
    Html,

    @SerializedName("webpage")
    WebPage
}
