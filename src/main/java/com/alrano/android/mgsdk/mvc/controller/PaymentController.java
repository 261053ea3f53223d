/*
 * Fetches the payment channels for one goods key on a background task. It builds a request from
 * the key plus the device's region and language, then parses the XML reply into a result. The
 * result goes first to the event controller, then to the caller's handler, and is also returned as
 * the task's value.
 */
package com.alrano.android.mgsdk.mvc.controller;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.assi.http.HttpArg;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.HttpXmlRequest;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.assi.OneGoodModeAsyncResult;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.assi.XmlParser;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.util.thread.Task;

public class PaymentController {
    public Task<AsyncResult> getPayChannelAsync(final String goodsKey, final IAsynResultHandler handler) {
        return Task.run(new Task.ITaskMethod<AsyncResult>() {
            @Override
            public AsyncResult execute() {
                // Reads the shared device info, so MgModelManager.init must have run first;
                // otherwise deviceInfo is null and reading Region below throws.
                DeviceInfo deviceInfo = MgModelManager.getInstance().getDeviceInfo();
                HttpRequestData hrd = new HttpRequestData(UrlInvariant.GetPayMethods());

                hrd.getHttpArgs().add(new HttpArg("goodskey", goodsKey));
                hrd.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
                hrd.getHttpArgs().add(new HttpArg("language", deviceInfo.Language));
                HttpXmlRequest<OneGoodModeAsyncResult> request = new HttpXmlRequest<>(hrd);
                XmlParser.HttpResponseHandler_ParsePaymethod responseHandler = new XmlParser.HttpResponseHandler_ParsePaymethod();
                final OneGoodModeAsyncResult r = request.request(responseHandler);


                // The event controller is always notified before the optional handler, so
                // listeners see the result even when handler is null.
                MgControllerManager.getInstance().getEventController().onGetPayChannelComplete(r);
                if (handler != null)
                    handler.onResult(r);
                return r;
            }
        });
    }
}
