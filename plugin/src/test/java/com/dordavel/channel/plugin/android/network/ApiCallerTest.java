/*
 * Runs two ApiCallers: one whose source fails with an HTTP 503 on every try and is retried, and
 * one that emits only a null. It then pumps the main looper until four callbacks have arrived and
 * checks the attempt count and the callback order.
 */
package com.dordavel.channel.plugin.android.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dordavel.okhttp3.MediaType;
import com.dordavel.okhttp3.ResponseBody;
import com.dordavel.retrofit2.HttpException;
import com.dordavel.retrofit2.Response;
import com.dordavel.rx.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApiCallerTest {

    @Test
    public void retriedServerErrorsReachOnErrorAsRetrofitExceptionAndEmptyResultsReachCallWithoutResult() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        List<String> calls = new ArrayList<>();

        // retryIf(2, 0, ...) allows two retries after the first try, so the deferred source runs 1
        // + 2 = 3 times, as asserted below. The last error then reaches onError as a 5xx error
        // whose message is taken from the JSON body.
        new ApiCaller<Void>(Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new HttpException(Response.error(503,
                    ResponseBody.create(MediaType.parse("application/json"), "{\"message\":\"down for maintenance\"}"))));
        }))
                .retryIf(2, 0, error -> error instanceof HttpException)
                .onBeforeComplete(() -> calls.add("before"))
                .onError(error -> calls.add(error.is5xxServerError() + " " + error.getMessage()))
                .onComplete(() -> calls.add("complete"))
                .call();

        new ApiCaller<Void>(Observable.just((Void) null))
                .callWithoutResult(() -> calls.add("empty"));

        long deadline = System.currentTimeMillis() + 5_000;
        // Callbacks arrive through the main looper, so the looper is idled in a loop with a
        // five-second deadline until both callers have reported.
        while (calls.size() < 4) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(3, attempts.get());
        assertTrue(calls.contains("empty"));
        calls.remove("empty");
        assertEquals(List.of("before", "true down for maintenance", "complete"), calls);
    }
}
