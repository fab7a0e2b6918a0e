/*
 * Tests BizRequestRunner through a subclass that records what its two callbacks receive. run calls
 * executeWithCode and polls until code is set, so each test reads the outcome only after the
 * request has completed. setUp and tearDown save and restore AppEnvironment's baseUrl, which two
 * tests point at an unreachable host so that no answer comes.
 */
package com.taobao.wireless.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.App;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class BizRequestRunnerTest {
    private String baseUrl;

    /**
     * code is an Integer so that null can mean no callback yet; whichever callback runs sets it
     * and fills answer or error, leaving the other null.
     */
    static class Runner extends BizRequestRunner {
        Integer code;
        BizResponse answer;
        HttpErrorBean error;

        @Override
        protected void onSuccess(int code, BizResponse answer) {
            this.code = code;
            this.answer = answer;
        }

        @Override
        protected void onError(int code, HttpErrorBean error) {
            this.code = code;
            this.error = error;
        }

        /**
         * The code passed in comes back to the callback unchanged, as the asserts on 7 and 4 show.
         */
        Runner run(BizRequest request, int code) throws InterruptedException {
            executeWithCode(request, code);
            assertTrue(App.waitFor(() -> this.code != null));
            return this;
        }
    }

    /**
     * The "no-answer" user has never been requested, so there is no cached answer for it to fall
     * back on.
     */
    private static BizRequest messages(String userId) {
        BizRequest request = new BizRequest();
        request.setModule("messageService");
        request.setAction("getMessage");
        request.putString("last_id", 0);
        request.putString("userId", userId);
        return request;
    }

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        baseUrl = AppEnvironment.getInstance().baseUrl;
    }

    @After
    public void tearDown() {
        AppEnvironment.getInstance().baseUrl = baseUrl;
    }

    @Test
    public void postsModuleActionAndParamsAndHandsTheAnswerToOnSuccess() throws Exception {
        BizRequest request = new BizRequest();
        request.setModule("upgradeService");
        request.setAction("checkUpgrade");
        request.putString("clientVersion", "1.0");
        request.putString("appName", "com.taobao.wireless.wht.a282");
        Runner runner = new Runner().run(request, 7);
        assertEquals(7, (int) runner.code);
        assertEquals(1, runner.answer.getResultCode());
        assertEquals("1.2.0", runner.answer.getJsonObject("upgrade").optString("upgradeVersion"));
    }

    @Test
    public void aFailedResultAndNoAnswerReachOnError() throws Exception {
        BizRequest request = new BizRequest();
        request.setModule("noSuchService");
        request.setAction("anything");
        // A module the stub does not know comes back as a failed result, which reaches onError
        // with error type -2 and the module name in the description.
        Runner refused = new Runner().run(request, 3);
        assertEquals(-2, refused.error.getErrorType());
        assertTrue(refused.error.getDesc().contains("noSuchService"));

        // A .invalid host never resolves, so no answer comes; with nothing cached, onError gets
        // error type 0 and no description.
        AppEnvironment.getInstance().baseUrl = "http://nowhere.invalid/client";
        Runner unanswered = new Runner().run(messages("no-answer"), 4);
        assertEquals(4, (int) unanswered.code);
        assertNull(unanswered.answer);
        assertEquals(0, unanswered.error.getErrorType());
        assertNull(unanswered.error.getDesc());
    }

    @Test
    public void theCachedAnswerStandsInWhenNoneComesAndIgnoresVolatileParams() throws Exception {
        BizRequest first = messages("30001");
        // sid and image_size are checked unchanged afterwards, so caching must not strip them from
        // the request itself.
        first.putString("sid", "session-1");
        first.putLong("image_size", 310);
        Runner fresh = new Runner().run(first, 1);
        assertEquals(3, fresh.answer.getData().optInt("count"));
        assertEquals("session-1", first.getParam("sid"));
        assertEquals(Long.valueOf(310), first.getLong("image_size"));

        // With the host unreachable, a request that differs only in sid and nettype still finds
        // the cached answer, and answer is only set by onSuccess.
        AppEnvironment.getInstance().baseUrl = "http://nowhere.invalid/client";
        BizRequest later = messages("30001");
        later.putString("sid", "session-2");
        later.putString("nettype", "wifi");
        Runner cached = new Runner().run(later, 2);
        assertNull(cached.error);
        assertEquals(fresh.answer.toString(), cached.answer.toString());
    }
}
