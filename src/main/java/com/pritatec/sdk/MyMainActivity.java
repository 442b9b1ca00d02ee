/*
 * Adds an SDK layer from middleClass and a corner help button to the dictionary-backed Unity
 * activity. onCreate runs the parent setup, then initializes the middleClass singleton and adds
 * the button. Lifecycle and Back key events go to the singleton with the shared onCallBack.
 * callJava is overridden so "inner_ad" plays a video and reports to native code only when
 * rewarded, and every other message requests an interstitial.
 */
package com.pritatec.sdk;

import a.b.c.MiddleADCallBack;
import a.b.c.MiddleOnCallBack;
import a.b.c.middleClass;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pritatec.jymnq.mi.R;

public class MyMainActivity extends ImplBasePluginMainActivity {
    /**
     * Both callbacks are empty, so ExitGame leaves the activity running.
     */
    MiddleOnCallBack onCallBack = new MiddleOnCallBack(){

        @Override
        public void ExitGame(boolean b) {
        }

        @Override
        public void FiveOnSet(String s, boolean b) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("==========onCreate","onCreate.....");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs after the parent has loaded its data and started its timer.
        middleClass.getInstance().init(this,this,true,false);
        addBtn();
        Log.d("====000==","onCreate...");
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();

        middleClass.getInstance().onResume(this,onCallBack);
    }

    @Override
    public void onPause() {
        super.onPause();
        middleClass.getInstance().onPause(this,onCallBack);
    }

    @Override
    public void onDestroy() {
        // super first cancels the parent's translation timer.
        super.onDestroy();
        middleClass.getInstance().onDestroy(onCallBack);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("==========退出","keyCode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is still passed to super after the singleton is told.
            middleClass.getInstance().otherExit(onCallBack);
        }

        return super.onKeyDown(keyCode, event);
    }
    public void addBtn(){
        Button btn = new Button(this);
        // Sizes and margins are raw pixels (80 by 80, 20 from the bottom-left), not
        // density-scaled; addContentView overlays the button on the Unity view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setBackgroundResource(R.drawable.kefu);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.bottomMargin = 20;
        layoutParams.leftMargin = 20;
        layoutParams.height = 80;
        layoutParams.width = 80;
        addContentView(btn, layoutParams);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("====000==","onCreate...3333");
                showCustomerServiceDialog();
            }
        });
    }
    void showCustomerServiceDialog(){
        // Not cancelable, so only the OK button closes it.
        new AlertDialog.Builder(this).setTitle("客服联系").setCancelable(false)
                .setPositiveButton("OK",null)
                .setMessage("尊敬的玩家，您好，如果您有任何疑问或者投诉，请致电联系我们，我们将竭诚为您解答和服务。\n" +
                        " 客服QQ：10001000\n 办公时间：08:00-19:00 (全年)")
                .create().show();
    }

    @Override
    public void callJava(String msg) {

        Log.d("unityShowAd","position :" + msg);

        if(msg.equals("inner_ad"))
        {
            middleClass.getInstance().Video(true, new MiddleADCallBack() {
                @Override
                public void ADreward(boolean isReward) {
                    Log.d("======>>>>","position2:" + msg);
                    if (isReward) {
                        Log.d("======>>>>", "isReward:" + isReward);
                        // Native code hears only rewarded results; a video closed without reward
                        // sends nothing.
                        onACB(msg,isReward);
                    }
                }

            });
        }else{
            // Every message other than "inner_ad" requests an interstitial.
            middleClass.getInstance().InsertAD(false);
        }

    }


}
