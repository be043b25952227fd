/*
 * When run, shows a dialog in the web view client's context with a fixed warning message and two
 * listeners. Each listener receives this task, so it can reach both the client and the
 * SslErrorHandler.
 */
package app.core;

import android.webkit.SslErrorHandler;

class SslWarningTask implements Runnable {
   final SslWebViewClient client;
   final SslErrorHandler handler;

   SslWarningTask(SslWebViewClient client, SslErrorHandler handler) {
      this.client = client;
      this.handler = handler;
   }

   public void run() {
      DialogUtil.showDialog(this.client.context, "", "\u5b89\u5168\u9023\u63a5\u8b49\u66f8\u6821\u9a57\u7121\u6548\uff0c\u5c07\u7121\u6cd5\u4fdd\u8b49\u8a2a\u554f\u8cc7\u6599\u7684\u5b89\u5168\u6027\uff0c\u53ef\u80fd\u5b58\u5728\u98a8\u96aa\uff0c\u8acb\u9078\u64c7\u662f\u5426\u7e7c\u7e8c\uff1f", "", new SslProceedListener(this), "", new CancelListener(this));
   }
}
