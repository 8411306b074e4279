/*
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt here): an Activity
 * that shows a plain placeholder where the Unity player would draw the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A label fills the screen where Unity's activity shows the rendering UnityPlayer.
        TextView player = new TextView(this);
        player.setText("Unity player");
        player.setTextColor(Color.WHITE);
        player.setBackgroundColor(Color.rgb(40, 40, 48));
        player.setGravity(Gravity.CENTER);
        setContentView(player);
    }
}
