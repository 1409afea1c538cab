/*
 * Checks four PlaybackRate constants against their speeds: UNKNOWN maps to 1, the normal speed,
 * and each named rate maps to the number in its name.
 */
package io.channel.libs.youtube.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The project's PlaybackRate.toFloat() over the served player's enum (relocated to this package),
 * which the shaded player itself calls in place of its own.
 */
public class PlayerConstantsTest {

    @Test
    public void playbackRatesMapToSpeeds() {
        // A delta of 0 demands exact float equality.
        assertEquals(1f, PlayerConstantsKt.toFloat(PlayerConstants.PlaybackRate.UNKNOWN), 0f);
        assertEquals(0.75f, PlayerConstantsKt.toFloat(PlayerConstants.PlaybackRate.RATE_0_75), 0f);
        assertEquals(1.75f, PlayerConstantsKt.toFloat(PlayerConstants.PlaybackRate.RATE_1_75), 0f);
        assertEquals(2f, PlayerConstantsKt.toFloat(PlayerConstants.PlaybackRate.RATE_2), 0f);
    }
}
