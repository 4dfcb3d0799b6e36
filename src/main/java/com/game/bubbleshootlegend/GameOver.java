/*
 * Shows the end-of-round panel as a dimmed overlay. onCreate sets the layout, dims the screen
 * behind it, shows win_panel in the result image and wires three buttons. Quit tells the SDK to
 * tear down, opens LevelSelectActivity and finishes this screen. The replay and next buttons have
 * empty handlers.
 */
package com.game.bubbleshootlegend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bankey.plugin.SDK;

public class GameOver extends Activity {

    private Context owner;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_round_over);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dimAmount of 0.3 darkens what lies behind to 30 percent, where 0 means no dimming and
        // 1 means fully dark.
        params.dimAmount = 0.3f;
        // Assigning flags replaces every other flag in these attributes, leaving only
        // FLAG_DIM_BEHIND. addFlags below sets the same flag again.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Keeps a reference to this activity so the click listener can start the next screen from
        // it.
        owner = this;
        ImageView iv;
        iv = (ImageView) findViewById(R.id.iv_result);
        iv.setImageResource(R.drawable.win_panel);

        ImageButton ibQuit;
        ibQuit = (ImageButton) findViewById(R.id.ib_quit);
        ibQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK is torn down before the next screen opens. finish removes this overlay,
                // so going back does not return to it.
                SDK.onDestroyForActivitys(GameOver.this);
                Intent intent = new Intent(GameOver.this, LevelSelectActivity.class);
                owner.startActivity(intent);
                finish();
            }
        });

        ImageButton ibReplay;
        ibReplay = (ImageButton) findViewById(R.id.ib_replay);
        ibReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageButton ibNext;
        ibNext = (ImageButton) findViewById(R.id.ib_next);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

}
