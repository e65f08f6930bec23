/*
 * Bridges a WebView page to its WebviewActivity: script calls messageFromWeb with a JSON string,
 * which is parsed and handed to the activity's receiveMessage.
 */
package com.beltanix.v2.ui.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class JavaScriptInterface {
	protected WebviewActivity parentActivity;
	protected WebView mWebView;
	
	public JavaScriptInterface(WebviewActivity _activity, WebView _webView){
		this.parentActivity = _activity;
		this.mWebView = _webView;
	}
	
	/**
	 * Exposed to page script by the annotation and called on a WebView background thread; a bad
	 * JSON string or an exception from receiveMessage is logged and swallowed, so the page sees no
	 * error.
	 */
	@JavascriptInterface
	public void messageFromWeb(String msg){
		try{
			// tell the WebviewActivity to process the message
			JSONObject jsonObject = new JSONObject(msg);
			
			Log.v("mylog", "JavaScriptHandler.messageFromWeb is called with feature : " + jsonObject.opt("feature"));
			
			this.parentActivity.receiveMessage(jsonObject);
			
		}catch(Exception e){
			Log.e("mylog", "JavaScriptHandler.messageFromWeb failed to process message", e);
		}
		
		
	}
}
