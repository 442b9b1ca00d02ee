// Stand-in for Unity's UnityPlayerActivity (the engine is not rebuilt): a plain view is the game screen.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameScreen = new View(this);
        gameScreen.setBackgroundColor(Color.BLACK);
        setContentView(gameScreen);
    }
}
