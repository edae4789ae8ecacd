package com.branefen.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void theStartedAppServesTheShippedDefaults() {
        // the Application's start-up set the defaults and fetched; nothing new came from the server
        assertEquals("0", RemoteConfigHelper.getConfigString("isShowPay"));
        assertEquals("24", RemoteConfigHelper.getConfigString("xxxx1"));
        assertEquals("", RemoteConfigHelper.getConfigString("noSuchKey"));
    }
}
