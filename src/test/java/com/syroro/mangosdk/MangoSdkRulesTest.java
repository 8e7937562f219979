/*
 * Checks two SDK rules under Robolectric: the Dangle plugin accepts a full set of five channel
 * parameters but rejects the same set once one is removed, and UserInfo turns a null token or user
 * id into an empty string.
 */
package com.syroro.mangosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syroro.mangosdk.plugins.Dangle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangoSdkRulesTest {

    @Test
    public void channelParametersMustAllBeGiven() throws Exception {
        JSONObject params = new JSONObject("{\"merchantId\":\"1\",\"appId\":\"2\",\"debugServerNum\":\"3\","
                + "\"releaseServerNum\":\"4\",\"appKey\":\"k\"}");
        MangoPlugin plugin = new Dangle();
        assertTrue(plugin.onGetParams(params));
        // The same object was just accepted, so removing this one key makes it the cause of the
        // false answer.
        params.remove("releaseServerNum");
        assertFalse(plugin.onGetParams(params));
    }

    @Test
    public void userInfoKeepsNullAsEmpty() {
        UserInfo userInfo = new UserInfo();
        userInfo.setToken(null);
        userInfo.setUserId(null);
        assertEquals("", userInfo.getToken());
        assertEquals("", userInfo.getUserId());
    }
}
