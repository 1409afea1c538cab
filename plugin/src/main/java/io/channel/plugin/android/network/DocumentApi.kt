package io.channel.plugin.android.network

/**
 * The document API client (base URL: the document_api_endpoint string resource). The plugin
 * calls none of its endpoints yet.
 */
internal interface DocumentApi
