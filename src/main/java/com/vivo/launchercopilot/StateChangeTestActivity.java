/*
 * A manual test screen whose seven buttons push widget states to CopilotDataCenter. Buttons 2, 4,
 * 5, 6 and 7 apply a state at once through updateCopilotStateAll: SuperXState, AbnormalState with
 * codes 101, 102 and 105, and LoadState. Buttons 1 and 3 only build a DoubleOrderState or a
 * SuggestState holding a LauncherCopilotInfo and keep it in a field. onStop applies the last state
 * kept this way, so it takes effect when the activity stops.
 */
package com.vivo.launchercopilot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.parcelableitem.CommandInfo;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.DoubleOrderState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.SuggestState;
import com.vivo.launchercopilot.widgetstate.SuperXState;

public class StateChangeTestActivity extends Activity {

    private Button mButton1, mButton2, mButton3, mButton4, mButton5, mButton6, mButton7;

    /**
     * Pending state for onStop; it is null until button 1 or 3 is pressed, and each press replaces
     * the previous one.
     */
    CopilotWidgetState mCopilotWidgetState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each state_1 to state_7 id must exist in activity_test, otherwise the matching
        // setOnClickListener call below throws.
        setContentView(R.layout.activity_test);
        mButton1 = (Button) findViewById(R.id.state_1);
        mButton2 = (Button) findViewById(R.id.state_2);
        mButton3 = (Button) findViewById(R.id.state_3);
        mButton4 = (Button) findViewById(R.id.state_4);
        mButton5 = (Button) findViewById(R.id.state_5);
        mButton6 = (Button) findViewById(R.id.state_6);
        mButton7 = (Button) findViewById(R.id.state_7);

        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoubleOrderState doubleOrderState = new DoubleOrderState();
                LauncherCopilotInfo launcherCopilotInfo = new LauncherCopilotInfo();
                // The same CommandInfo instance is set as both the display command and the duel
                // command.
                CommandInfo commandInfo = new CommandInfo();
                launcherCopilotInfo.setDisplayCommand(commandInfo);
                launcherCopilotInfo.setDuelCommand(commandInfo);
                doubleOrderState.setLauncherCopilotInfo(launcherCopilotInfo);
                // Only stored here; nothing reaches the data center until onStop.
                mCopilotWidgetState = doubleOrderState;
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applied immediately, unlike buttons 1 and 3.
                CopilotDataCenter.getInstance(StateChangeTestActivity.this).updateCopilotStateAll(new SuperXState());
            }
        });

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestState suggestState = new SuggestState();
                LauncherCopilotInfo launcherCopilotInfo = new LauncherCopilotInfo();
                CommandInfo commandInfo = new CommandInfo();
                launcherCopilotInfo.setDisplayCommand(commandInfo);
                launcherCopilotInfo.setDuelCommand(commandInfo);
                suggestState.setLauncherCopilotInfo(launcherCopilotInfo);
                mCopilotWidgetState = suggestState;
            }
        });

        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abnormal code 101 is pushed straight to every widget state; buttons 6 and 7 do
                // the same with 102 and 105.
                CopilotDataCenter.getInstance(StateChangeTestActivity.this)
                        .updateCopilotStateAll(new AbnormalState(101));
            }
        });

        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes a LoadState immediately.
                CopilotDataCenter.getInstance(StateChangeTestActivity.this).updateCopilotStateAll(new LoadState());
            }
        });

        mButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotDataCenter.getInstance(StateChangeTestActivity.this)
                        .updateCopilotStateAll(new AbnormalState(102));
            }
        });

        mButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotDataCenter.getInstance(StateChangeTestActivity.this)
                        .updateCopilotStateAll(new AbnormalState(105));
            }
        });

    }

    /**
     * The field is never cleared, so every later stop applies the same stored state again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mCopilotWidgetState != null) {
            CopilotDataCenter.getInstance(StateChangeTestActivity.this).updateCopilotStateAll(mCopilotWidgetState);
        }
    }

}
