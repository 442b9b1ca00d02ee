/*
 * Shows a full-screen splash image with the system bars hidden, then after three seconds starts
 * MyMainActivity and finishes itself.
 */
package com.pritatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.pritatec.jymnq.mi.R;

public class SplashActivity extends Activity {
    /**
     * Created on the main thread, so the delayed task runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideNavigationBar();

        FrameLayout layout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setBackgroundResource(R.drawable.sp);
        this.addContentView(layout, layoutParams);

        // Cancelled in onDestroy, so leaving with Back within the 3 seconds doesn't open the game.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainActivity();
            }
        }, 3000); //3秒后跳转到主页面
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MyMainActivity.class);
        this.startActivity(intent);
        // Removes the splash from the back stack, so Back from the game does not return to it.
        this.finish();
    }

    public void hideNavigationBar() {
        // The LAYOUT flags let the content draw under the bars while they are hidden.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // KitKat and above get immersive sticky. Older versions fall back to low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // Applied once here; with the sticky flag the bars hide again after a swipe reveals them.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
