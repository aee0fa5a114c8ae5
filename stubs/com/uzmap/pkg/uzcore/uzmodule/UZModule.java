// Stand-in for the HTML5 app engine's base class of JS modules, which no registry serves: a module
// lives on the page it was created for.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Context getContext() {
		return mWebView.getContext();
	}

	/** The engine calls it when the page closes. */
	protected void onClean() {
	}
}
