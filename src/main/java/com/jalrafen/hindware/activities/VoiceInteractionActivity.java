/*
 * Asks the user, through a voice interaction session, to pick a category, and shows a toast when
 * the activity was not started for voice interaction. onResume makes that check each time the
 * activity comes to the front, and pickCategories submits a pick request with a single option.
 */
package com.jalrafen.hindware.activities;

import android.app.VoiceInteractor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalrafen.hindware.R;

/**
 * A simple activity to try voice interaction
 */
public class VoiceInteractionActivity extends AppCompatActivity {

    private void pickCategories() {

        // One option with index 1 and three synonyms, so saying any of the four words matches the
        // same choice.
        VoiceInteractor.PickOptionRequest.Option option1 = new VoiceInteractor.PickOptionRequest.Option("washbasin", 1);
        option1.addSynonym("faucet");
        option1.addSynonym("urinals");
        option1.addSynonym("shower");
        VoiceInteractor.PickOptionRequest.Option[] options = {option1};

        // The null extras bundle sends no extra data; the prompt text is what the voice system
        // presents.
        getVoiceInteractor().submitRequest(new VoiceInteractor.PickOptionRequest(new VoiceInteractor.Prompt("Select Categories"), options, null) {
            @Override
            public void onPickOptionResult(boolean finished, VoiceInteractor.PickOptionRequest.Option[] selections, Bundle result) {
                super.onPickOptionResult(finished, selections, result);
                for (VoiceInteractor.PickOptionRequest.Option s : selections) {
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isVoiceInteraction is true only when a voice interaction service started this activity,
        // the case in which getVoiceInteractor gives a usable interactor.
        if (isVoiceInteraction()) {
            pickCategories();
        } else {
            Toast.makeText(this, "Voice interaction not supported", Toast.LENGTH_SHORT).show();
        }
    }
}
