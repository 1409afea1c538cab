package com.dordavel.channel.plugin.android;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelIOTest {

    @Test
    public void initializeKeepsTheAppContext() {
        Application application = RuntimeEnvironment.getApplication();

        ChannelIO.initialize(application);

        assertSame(application.getApplicationContext(), ChannelIO.getAppContext());
    }
}
