/*
 * Bridges link sharing between JavaScript pages and MobLink. Data from a restored link reaches the
 * page in one of two ways: PathActivity calls onUrlClicked on the static mWebView directly, or,
 * when no page is registered, it saves the JSON under the default SharedPreferences key "params".
 * initMobLink later delivers that saved JSON and removes it, while getUrlParams only reads it.
 * getShareUrl builds a Scene from the caller's params and asks MobLink for an id asynchronously.
 * It answers with the share page URL plus a mobid query parameter. Each reply carries status 1 on
 * success and 0 on failure.
 */
package com.oblafen.moblink;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MMobLink extends UZModule {

    /**
     * Static so PathActivity can reach the page. Each new module instance overwrites it, so it
     * refers to the most recently created webview, until that page closes.
     */
    public static WebView mWebView;
    /**
     * This instance's own page, kept so onClean clears the shared static only when it still points
     * here.
     */
    private final UZWebView mPage;
    /**
     * Overwritten by each successful getMobID callback and used only to build the share URL.
     */
    private String mobID;

    public MMobLink(UZWebView webView) {
        super(webView);
        Log.d("app3c", "========MMobLinkMMobLink=========");

        mWebView = webView ;
        mPage = webView;
    }

    @Override
    protected void onClean() {
        // Identity check: if a newer module instance has already replaced mWebView with its own
        // page, that reference is left alone.
        if (mWebView == mPage) {
            mWebView = null;
        }
    }

    /**
     * 初始化MOBLink
     *
     * @param moduleContext 模块上下文
     *
     */
    public void jsmethod_initMobLink(UZModuleContext moduleContext) {


        // 读取场景还原时暂存的参数，交给页面后清除
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Same key that PathActivity writes when no page was registered at the time.
        String params = sp.getString("params", null);

        // When nothing is stored or no page is registered, the stored value stays for a later
        // call. The stored text is a JSON object spliced in as the script argument, e.g.
        // {"status":1} becomes javascript:onUrlClicked({"status":1}).
        if(!TextUtils.isEmpty(params) && mWebView != null){
            mWebView.loadUrl("javascript:onUrlClicked(" + params + ")");

            // Removed after delivery so the same link data is not replayed on the next init;
            // commit writes synchronously.
            sp.edit().remove("params").commit();
        }

    }



    /**
     * 获取分享页面的URL
     *
     */
    public void jsmethod_getShareUrl(final UZModuleContext moduleContext){

        final String sharePage = moduleContext.optString("sharePage", "");

        // A missing sharePage falls back to "" and is answered with status 0 before any MobLink
        // call.
        if(TextUtils.isEmpty(sharePage)){
            JSONObject resObj = new JSONObject();
            try {
                resObj.put("status", 0);
                resObj.put("msg", "sharePage为空");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(resObj, true);
        } else {
            String source = moduleContext.optString("source", "");
            final HashMap<String, Object> paramMap = new HashMap<>();
         try {
                     // When params is absent or null, the map stays empty. Each value goes through
                     // optString, so a number 5 becomes "5". If params is not an object,
                     // optJSONObject returns null and keys() throws, which the catch reports as
                     // status 0.
                     if(!moduleContext.isNull("params")){
                         JSONObject paramsobj = moduleContext.optJSONObject("params");

                         Iterator<String> it = paramsobj.keys();
                         while(it.hasNext()){
                             String key = it.next();
                             String value = paramsobj.optString(key,"");
                             paramMap.put(key, value);
                         }
                     }
            } catch (Exception e1) {
                JSONObject resObj2 = new JSONObject();
                try {
                    resObj2.put("status", 0);
                    resObj2.put("msg", "params格式错误");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(resObj2, true);
                return ;
            }

            Scene sc = new Scene();
            sc.params = paramMap;
            // Every scene uses the fixed path "/abc"; source may be "".
            sc.path = "/abc";
            sc.source = source;
            // The id arrives asynchronously, so this method returns before the reply is sent from
            // the listener.
            MobLink.getMobID(sc, new ActionListener<String>() {
                @Override
                public void onResult(String str) {
                    Log.d("app3c", "========onResultonResultonResult=========" + str);
                    if (str != null) {
                        mobID = str ;
                        if (!TextUtils.isEmpty(mobID)) {
                            // A query separator is chosen from the page text, e.g. page p gives
                            // p?mobid=X while p?a=1 gives p?a=1&mobid=X.
                            String shareUrl = sharePage + (sharePage.contains("?") ? "&" : "?") + "mobid=" + mobID ;
                            Log.d("app3c", "========shareUrl=========" + shareUrl);
                            JSONObject resObj1 = new JSONObject();
                            try {
                                resObj1.put("status", 1);
                                resObj1.put("shareUrl", shareUrl);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            moduleContext.success(resObj1, true);

                        }else {
                            // An empty id is answered with status 0 and no message.
                            JSONObject resObj1 = new JSONObject();
                            try {
                                resObj1.put("status", 0);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            moduleContext.success(resObj1, true);
                        }
                    } else {
                        // A null id is likewise answered with status 0 and no message.
                        JSONObject resObj1 = new JSONObject();
                        try {
                            resObj1.put("status", 0);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        moduleContext.success(resObj1, true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.d("app3c", "========Throwable=========" + throwable.toString());

                    // A failed lookup answers status 0 with a message; the throwable is only
                    // logged.
                    JSONObject resObj1 = new JSONObject();
                    try {
                        resObj1.put("status", 0);
                        resObj1.put("msg", "获取mobid失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(resObj1, true);
                }
            });



        }


    }

    public void jsmethod_getUrlParams(UZModuleContext moduleContext){
        Log.d("app3c", "=======jsmethod_getUrlParams2=========");
        // Answers the link data that PathActivity saved; only initMobLink removes it.
        String params = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("params", null);
        JSONObject resObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(params)) {
                // Parses the object PathActivity stored, which already holds status 1 and, when
                // present, source and params. If parsing throws, resObj stays the empty object
                // created above and {} is returned.
                resObj = new JSONObject(params);
            } else {
                // No stored data gives status 0.
                resObj.put("status", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(resObj, true);
   }

}
