package com.dordavel.channel.plugin.android.model.repo;

/**
 * The answer of a message translation request.
 */
public class TranslationRepo extends BaseRepo {
}
