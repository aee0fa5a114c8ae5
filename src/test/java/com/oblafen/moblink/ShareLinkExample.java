/*
 * Runs the share-link and WeChat flows as a printed walk-through instead of asserting, taking
 * sharePage, source, params and the login code from system properties. In order, it starts the app
 * and makes a link whose page is then dropped. It opens that link with no page up and lets a new
 * page fetch it through getUrlParams and initMobLink. It then opens a link while that page is up,
 * and finally feeds a WeChat login answer through WXEntryActivity and prints the last broadcast's
 * extras. It reuses MMobLinkTest.open and WXEntryActivityTest.answer, so changes to those helpers
 * change what is printed here.
 */
package com.oblafen.moblink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.m420899440.zkz.wxapi.WXEntryActivity;
import com.m420899440.zkz.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (see README): does the engine's and WeChat's part around the project's classes, and prints. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkExample {

	private final Application app = RuntimeEnvironment.getApplication();

	private JSONObject call(String name, Consumer<UZModuleContext> method, JSONObject args) {
		// Each call gets its own list, so answers never carry over between calls.
		List<JSONObject> answers = new ArrayList<>();
		method.accept(new UZModuleContext(args, answers::add));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(name + " answers " + answers);
		// Only the first answer is returned, or null when the method answered nothing.
		return answers.isEmpty() ? null : answers.get(0);
	}

	private void open(String shareUrl) throws Exception {
		Activity activity = MMobLinkTest.open(shareUrl);
		// getNextStartedActivity prints the intent the link activity started, such as the entry
		// activity.
		System.out.println(activity.getIntent().getData() + " opens " + activity.getLocalClassName() + ", which starts " + shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void run() throws Exception {
		new EasDelegate().onApplicationCreate(app, new AppInfo());

		// An unset property gives null, and org.json's put then leaves that key out; params falls
		// back to an empty object.
		JSONObject args = new JSONObject().put("sharePage", System.getProperty("sharePage"))
				.put("source", System.getProperty("source")).put("params", new JSONObject(System.getProperty("params", "{}")));
		// Another phone's page made the link; this phone opens it with no page up.
		String otherPhonesLink = call("getShareUrl on another phone", new MMobLink(new UZWebView(app))::jsmethod_getShareUrl, args).optString("shareUrl");
		// Being static, the field holds one page for all MMobLink instances; clearing it leaves
		// the link with no page to reach.
		MMobLink.mWebView = null;
		open(otherPhonesLink);

		UZWebView page = new UZWebView(app);
		MMobLink module = new MMobLink(page);
		call("getUrlParams", module::jsmethod_getUrlParams, new JSONObject());
		call("initMobLink", module::jsmethod_initMobLink, new JSONObject());
		System.out.println("page loaded " + shadowOf(page).getLastLoadedUrl());

		// shareUrl is read before the next line changes args, so it is the link for the real
		// sharePage.
		String shareUrl = call("getShareUrl", module::jsmethod_getShareUrl, args).optString("shareUrl");
		// put changes args itself, so later use of args would also carry the empty sharePage.
		call("getShareUrl with an empty sharePage", module::jsmethod_getShareUrl, args.put("sharePage", ""));
		// The page is up this time, so the print below should show the onUrlClicked load.
		open(shareUrl);
		System.out.println("page loaded " + shadowOf(page).getLastLoadedUrl());

		SendAuth.Resp login = new SendAuth.Resp();
		// With no code property this is null, and the login answer is sent without a code.
		login.code = System.getProperty("code");
		Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.answer(app, login)).create();
		// Robolectric keeps every broadcast sent by the app, so the last one is the relay of this
		// login answer.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		System.out.println("WeChat broadcasts " + broadcasts.get(broadcasts.size() - 1).getExtras());
	}
}
