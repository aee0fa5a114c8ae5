/*
 * Tests the share-link module under Robolectric. jsmethod_getShareUrl stores a scene and answers
 * with a link. open() replays how Android resolves that link to an activity through the manifest.
 * The tests then check how the scene reaches a page: it is loaded as javascript:onUrlClicked(...)
 * into a page that is up, or kept for getUrlParams and initMobLink on a later page. The app-start
 * step in appStart must run before any module call, and answers collects what call() drains one at
 * a time.
 */
package com.oblafen.moblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMobLinkTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * call() takes exactly one answer from this list per call.
	 */
	private final List<JSONObject> answers = new ArrayList<>();

	@Before
	public void appStart() {
		new EasDelegate().onApplicationCreate(app, new AppInfo());
	}

	private JSONObject call(Consumer<UZModuleContext> method, String args) throws Exception {
		// org.json's lenient parser accepts the single quotes and unquoted keys in the argument
		// strings used below.
		method.accept(new UZModuleContext(new JSONObject(args), answers::add));
		// Answers may be posted to the main looper, so it is idled before counting them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());
		return answers.remove(0);
	}

	/** Opens a share link as Android does: resolved through the manifest, then created. */
	static Activity open(String shareUrl) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zkz://com.m420899440.zkz/abc?" + Uri.parse(shareUrl).getQuery()));
		// resolveActivity gives null when no manifest filter matches, so this line throws and the
		// test fails if the link filter is removed.
		String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setClassName sends the intent to the resolved class, and setup() takes the activity
		// through create, start and resume.
		return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent.setClassName(app, target)).setup().get();
	}

	private static JSONObject delivered(UZWebView page) throws Exception {
		// Strips the javascript:onUrlClicked( ... ) wrapper to leave the JSON argument; a last URL
		// of another shape stays unchanged and fails to parse.
		return new JSONObject(shadowOf(page).getLastLoadedUrl().replaceFirst("^javascript:onUrlClicked\\((.*)\\)$", "$1"));
	}

	@Test
	public void linkOpenedWithThePageUpReachesThePage() throws Exception {
		UZWebView page = new UZWebView(app);
		MMobLink module = new MMobLink(page);
		JSONObject answer = call(module::jsmethod_getShareUrl, "{sharePage: 'share.html', source: 'wx', params: {id: 5}}");
		assertEquals(1, answer.getInt("status"));
		String shareUrl = answer.getString("shareUrl");
		// The link is the sharePage followed by a single mobid query parameter.
		assertTrue(shareUrl, shareUrl.matches("share\\.html\\?mobid=\\w+"));

		PathActivity activity = (PathActivity) open(shareUrl);
		JSONObject data = delivered(page);
		assertEquals("wx", data.getString("source"));
		// id was passed as the number 5 but comes back as the string "5".
		assertEquals("5", data.getJSONObject("params").get("id"));
		assertEquals(1, data.getInt("status"));

		// Opening the link also brings up the app's entry activity in a new task with ACTION_MAIN.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(activity.isFinishing());
		// The link activity finishes only after a delay; idleFor moves the main looper's clock 2
		// seconds ahead and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linkOpenedBeforeThePageIsAnsweredByGetUrlParamsAndDeliveredOnceByInitMobLink() throws Exception {
		MMobLink closed = new MMobLink(new UZWebView(app));
		String shareUrl = call(closed::jsmethod_getShareUrl, "{sharePage: 'share.html', source: 'qq', params: {k: 'v'}}").getString("shareUrl");
		// Closing the page before the link opens leaves no page for the scene to be loaded into.
		closed.onClean();
		open(shareUrl);

		UZWebView page = new UZWebView(app);
		MMobLink module = new MMobLink(page);
		// A page that comes up later gets the pending scene by asking for it.
		JSONObject answer = call(module::jsmethod_getUrlParams, "{}");
		assertEquals("qq", answer.getString("source"));
		assertEquals("v", answer.getJSONObject("params").get("k"));
		// The context passed is null, so initMobLink must deliver the scene without answering
		// through it.
		module.jsmethod_initMobLink(null);
		assertEquals("qq", delivered(page).getString("source"));
		// Status 0 after delivery shows the pending scene is used up once it reaches a page.
		assertEquals(0, call(module::jsmethod_getUrlParams, "{}").getInt("status"));
		UZWebView nextPage = new UZWebView(app);
		new MMobLink(nextPage).jsmethod_initMobLink(null);
		// A further page gets nothing loaded, because the scene is delivered only once.
		assertNull(shadowOf(nextPage).getLastLoadedUrl());
	}

	@Test
	public void getShareUrlRefusesBadArguments() throws Exception {
		MMobLink module = new MMobLink(new UZWebView(app));
		// An empty sharePage is refused with status 0 before any link is made.
		JSONObject answer = call(module::jsmethod_getShareUrl, "{sharePage: ''}");
		assertEquals(0, answer.getInt("status"));
		assertEquals("sharePage为空", answer.getString("msg"));
		// sharePage is valid here, so the params check is reached; an array where an object is
		// expected is refused.
		answer = call(module::jsmethod_getShareUrl, "{sharePage: 'share.html', params: [1]}");
		assertEquals(0, answer.getInt("status"));
		assertEquals("params格式错误", answer.getString("msg"));
	}
}
