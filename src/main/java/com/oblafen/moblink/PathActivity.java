/*
 * Handles a restored MobLink scene. onCreate starts EntranceActivity in a new task with
 * ACTION_MAIN and finishes this activity 2000 ms later. onReturnSceneData turns the scene into
 * JSON holding source, params and status 1. It then passes that JSON either to MMobLink.mWebView
 * via onUrlClicked or, when no page is registered, to SharedPreferences under "params" for
 * initMobLink and getUrlParams to pick up.
 */
package com.oblafen.moblink;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.uzmap.pkg.EntranceActivity;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PathActivity extends Activity implements SceneRestorable{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("app3c", "=PathActivity==onCreate===");
        Log.d("app3c", "=launchIntentlaunchIntentlaunchIntent===");

        Intent launchIntent = new Intent(this, EntranceActivity.class);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setAction(Intent.ACTION_MAIN);

        startActivity(launchIntent);
        // 启动主页面后延迟关闭当前页面
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs once on the thread that created the Handler, 2000 ms after posting; until
                // then the activity stays alive.
                finish();
            }
        }, 2000);

    }

    @Override
    public void onReturnSceneData(Scene scene) {
        Log.d("app3c", "========onReturnSceneData=========");
              try {
                  JSONObject resObj = new JSONObject();
                  JSONObject paramsObj = new JSONObject();
                  // A null scene still yields {"status":1} with no source or params.
                  if (scene != null) {

                      if (scene.source != null) {
                          resObj.put("source", scene.source);
                      }
                      if (scene.params != null) {

                          Set<Map.Entry<String, Object>> entrys = scene.params.entrySet();

                          for (Map.Entry<String, Object> entry: entrys){
                              // Values are stored as given; org.json drops an entry whose value is
                              // null.
                              paramsObj.put(entry.getKey(),entry.getValue());
                          }
                          resObj.put("params", paramsObj);

                      }
                  }
                  resObj.put("status", 1);
                  Log.d("app3c", "========resObj.toString()=========" + resObj.toString());

                  // With a registered page the data goes straight to it and nothing is saved, so a
                  // later initMobLink has nothing to replay.
                  if(MMobLink.mWebView  != null){

                      MMobLink.mWebView .loadUrl("javascript:onUrlClicked(" + resObj.toString() + ")");

                  }else{

                      // 页面尚未就绪时先暂存，待 initMobLink 调用时再传给页面
                      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                      // Overwrites any earlier undelivered value, so only the latest scene is
                      // kept.
                      sp.edit().putString("params", resObj.toString()).commit();
                  }

              } catch (Exception e) {
                  // A failure in building or delivering the JSON is only printed, and the scene
                  // data is not saved.
                  e.printStackTrace();
              }
    }
}
