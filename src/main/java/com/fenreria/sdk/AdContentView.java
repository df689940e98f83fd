/*
 * Web ad view built on AdBaseView that lets the loaded page close the ad. setup registers a JS
 * bridge handler under the name "xblocal", and its close method answers the page's request and
 * then calls the listener's onClose. loadUrl also records the page URL in the inherited url field
 * after the base class has loaded it.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import fenreria.ads.JsBridgeHandler;
import df.o_2;
import jsbridge.BridgeHandler;
import jsbridge.BridgeMethod;
import jsbridge.BridgeRequest;
import jsbridge.BridgeResponse;

public class AdContentView extends AdBaseView {

  public AdContentView(Context context) {
    super(context);
  }

  public abstract static class AdContentListener implements AdViewListener {
  }

  @Override
  public void setup(Activity activity, View apiView, ProgressBar progressBar) {
    super.setup(activity, apiView, progressBar);

    registerHandler("xblocal", closeHandler);
  }

  @Override
  public void loadUrl(String pageUrl) {
    super.loadUrl(pageUrl);
    this.url = pageUrl;
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public final BridgeHandler closeHandler = new JsBridgeHandler() {
    @BridgeMethod(name = "close", permission = 0L) public void close(BridgeRequest request) {
      // With no listener set, the request gets no response and nothing closes.
      if (AdContentView.this.viewListener != null) {
        BridgeResponse response = BridgeResponse.create(new o_2());
        // The page is answered before onClose runs.
        request.getCallback().respond(response);
        AdContentView.this.viewListener.onClose();
      }
    }
  };


}
