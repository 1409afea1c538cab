/*
 * Declares the upload endpoint used through ServiceFactory.mediaCreate.
 */
package com.dordavel.channel.plugin.android.network;

import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.retrofit2.http.Body;
import com.dordavel.retrofit2.http.POST;
import com.dordavel.retrofit2.http.Path;
import com.dordavel.retrofit2.http.Query;
import com.dordavel.rx.Observable;

/**
 * File uploads. The body is the file's bytes with its own content type; the answer is the stored
 * file, which is then sent in a message.
 */
public interface MediaChannelApi {

    /**
     * Retrofit puts channelId and userChatId into the path and name into the query. The
     * ProgressRequestBody supplies the content type from the content resolver and reports progress
     * while it streams.
     */
    @POST(ChannelApi.API_BASE_PATH + "/channels/{channelId}/user-chats/{userChatId}/files")
    Observable<File> uploadFile(@Path("channelId") String channelId,
                                @Path("userChatId") String userChatId,
                                @Query("name") String name,
                                @Body ProgressRequestBody body);
}
