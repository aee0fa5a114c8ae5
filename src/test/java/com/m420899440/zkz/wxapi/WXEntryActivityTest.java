/*
 * Checks that an activity receiving a WeChat SDK answer passes it on as a broadcast limited to
 * this app's package, with action com.m420899440.zkz.weixinshare, and then finishes. answer()
 * builds the launch intent the way the SDK's sender does, and takes it back from Robolectric's
 * record of started activities instead of running it. broadcast() runs the main looper and takes
 * the single intent the receiver collected. The receiver and broadcast() share the received list,
 * so each answer must be followed by exactly one broadcast() call.
 */
package com.m420899440.zkz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * Filled by the receiver and emptied by broadcast(); an intent left here makes the next size
	 * check fail.
	 */
	private final List<Intent> received = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void registerReceiver() {
		// A new receiver is registered for each test, and its action must match the one the
		// activity sends, or broadcast() finds no intent.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs only when the main looper is idled, not when the broadcast is sent, which
				// is why broadcast() idles first.
				received.add(intent);
			}
		}, new IntentFilter("com.m420899440.zkz.weixinshare"), Context.RECEIVER_NOT_EXPORTED);
	}

	/** WeChat's part: sends the answer through the SDK, plus the token extra that WeChat adds itself. */
	public static Intent answer(Context context, BaseResp resp) {
		Bundle bundle = new Bundle();
		// Writes the answer's fields, such as errCode and the type that getType gives, into the
		// bundle that the activity later reads.
		resp.toBundle(bundle);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = context.getPackageName();
		args.content = "weixin://sendresp";
		args.token = "token";
		args.bundle = bundle;
		// Under Robolectric this only records the start intent addressed to targetPkgName; no
		// activity is launched until the test builds one.
		MMessageActV2.send(context, args);
		// getNextStartedActivity removes the intent from the shadow's queue, so each answer() call
		// takes the intent its own send recorded; context must be the Application for the cast to
		// hold.
		return shadowOf((Application) context).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
	}

	/**
	 * Expects exactly one broadcast per answer and removes it, so a second broadcast from the same
	 * answer fails the next call.
	 */
	private Intent broadcast() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		return received.remove(0);
	}

	@Test
	public void eachAnswerIsBroadcastAndTheActivityFinishes() {
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "c0de";
		// create() runs only onCreate, so the relay must happen there and not in a later lifecycle
		// step.
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, answer(app, login)).create();
		Intent sent = broadcast();
		// errCode was never set, so ERR_OK (0) is expected; -1 as the fallback makes a missing
		// extra fail.
		assertEquals(BaseResp.ErrCode.ERR_OK, sent.getIntExtra("errCode", -1));
		assertEquals(ConstantsAPI.COMMAND_SENDAUTH, sent.getIntExtra("type", -1));
		assertEquals("c0de", sent.getStringExtra("code"));
		// The relay is addressed to this app's own package, which the not-exported receiver also
		// needs.
		assertEquals(app.getPackageName(), sent.getPackage());
		// The activity is finishing right after onCreate, with no further lifecycle step.
		assertTrue(controller.get().isFinishing());

		// A reused activity gets the next answer through onNewIntent.
		WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
		launch.extMsg = "{\"from\":\"mini\"}";
		// newIntent calls onNewIntent on the same instance, so both paths must relay the answer.
		controller.newIntent(answer(app, launch));
		sent = broadcast();
		assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, sent.getIntExtra("type", -1));
		assertEquals("{\"from\":\"mini\"}", sent.getStringExtra("extMsg"));
		// Only the login answer carries a code; a mini-program answer must not carry over the
		// previous intent's extra.
		assertFalse(sent.hasExtra("code"));

		SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		cancelled.errStr = "cancelled";
		controller = Robolectric.buildActivity(WXEntryActivity.class, answer(app, cancelled)).create();
		sent = broadcast();
		// The fallback of 0 equals ERR_OK, so the extra must be present and hold the cancel code.
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.getIntExtra("errCode", 0));
		// The answer's errStr is expected under the key "msg".
		assertEquals("cancelled", sent.getStringExtra("msg"));
		// A cancelled share carries neither the login code nor extMsg.
		assertFalse(sent.hasExtra("code") || sent.hasExtra("extMsg"));
		assertTrue(controller.get().isFinishing());
	}
}
