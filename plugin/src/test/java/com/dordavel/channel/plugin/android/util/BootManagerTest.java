/*
 * Feeds HTTP errors, a socket timeout and an unrelated exception through RetrofitException.from
 * into BootManager.sendNetworkError. It then checks which BootStatus each one hands to the boot
 * callback.
 */
package com.dordavel.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;

import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.okhttp3.MediaType;
import com.dordavel.okhttp3.ResponseBody;
import com.dordavel.retrofit2.HttpException;
import com.dordavel.retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {

    @Test
    public void networkErrorsBecomeBootStatuses() {
        List<BootStatus> statuses = new ArrayList<>();

        for (Throwable error : new Throwable[]{
                http(402), http(403), http(404), http(503), new SocketTimeoutException("timeout"), new IllegalStateException()}) {
            BootManager.sendNetworkError((status, user) -> statuses.add(status), RetrofitException.from(error));
        }

        // 402 gives REQUIRE_PAYMENT, 403 and 404 both give ACCESS_DENIED, 503 gives
        // SERVICE_UNDER_CONSTRUCTION, a timeout gives NETWORK_TIMEOUT and any other error gives
        // UNKNOWN_ERROR, in input order.
        assertEquals(List.of(
                BootStatus.REQUIRE_PAYMENT,
                BootStatus.ACCESS_DENIED,
                BootStatus.ACCESS_DENIED,
                BootStatus.SERVICE_UNDER_CONSTRUCTION,
                BootStatus.NETWORK_TIMEOUT,
                BootStatus.UNKNOWN_ERROR), statuses);
    }

    /**
     * Builds a Retrofit HTTP error with the given code and a small JSON body.
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code,
                ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"refused\"}")));
    }
}
