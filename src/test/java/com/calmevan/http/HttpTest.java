/*
 * Checks how ApiClient and ConverterCall handle a request built with RequestBuilder, using a login
 * request as the sample. Headers added to one request must not carry over into later calls. A call
 * cancelled right after it is enqueued must report through onError.
 */
package com.calmevan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.http.ApiClient;
import app.http.ConverterCall;
import app.http.HttpMethod;
import app.http.RequestBuilder;
import com.calmevan.AppTest;
import com.calmevan.bean.login.LoginRequestBean;
import kotlin.Unit;
import org.junit.Test;

/** The app's HTTP layer as the screens' requests use it. */
public class HttpTest extends AppTest {

    /**
     * Each call makes a new builder, so headers added to one request never reach another one.
     */
    private static RequestBuilder<BaseResponse> login() {
        RequestBuilder<BaseResponse> request = new RequestBuilder<>();
        request.setMethod(HttpMethod.GET);
        request.setUrl("/json/json.aspx");
        LoginRequestBean body = new LoginRequestBean();
        body.setOp("userLogin");
        body.setUsername("13800000000");
        body.setPassword("123456");
        request.setBody(body);
        return request;
    }

    @Test
    public void aRequestsOwnHeadersGoWithItAlone() {
        RequestBuilder<BaseResponse> first = login();
        first.getHeaders().put("X-Trace", "1");
        assertEquals("1", ApiClient.Companion.getInstance().createCall(first).request().header("X-Trace"));
        assertNull(ApiClient.Companion.getInstance().createCall(login()).request().header("X-Trace"));
    }

    @Test
    public void aCancelledRequestEndsWithoutItsReply() {
        RequestBuilder<BaseResponse> request = login();
        ConverterCall<BaseResponse> call = new ConverterCall<>(BaseResponse.class, ApiClient.Companion.getInstance().createCall(request), 0);
        String[] outcome = new String[1];
        request.setOnSuccess(r -> { outcome[0] = "reply"; return Unit.INSTANCE; });
        request.setOnError(e -> { outcome[0] = "cancelled"; return Unit.INSTANCE; });
        request.enqueueRequest(call);
        // cancel runs straight after enqueueRequest, so the call is cancelled before any reply can
        // be handled. waitFor then pumps the looper until one of the callbacks has fired.
        call.cancel();
        waitFor(() -> outcome[0] != null);
        assertEquals("cancelled", outcome[0]);
    }
}
