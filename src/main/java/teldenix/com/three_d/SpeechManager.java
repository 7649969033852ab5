/*
 * Sets up Android text-to-speech behind a singleton that is created lazily. The caller passes a
 * voice-data check result code to checkEngine. If the data is present, checkEngine builds a new
 * TextToSpeech engine, shutting down any earlier one, and reports true through the ValueCallback.
 * Otherwise it opens the platform's screen for installing voice data and reports false. The engine
 * starts asynchronously, and onInit then selects US English if it is available, or shows a toast
 * if starting failed.
 */
package teldenix.com.three_d;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import java.util.Locale;

import teldenix.com.three_d.Pojo.ValueCallback;

public class SpeechManager implements TextToSpeech.OnInitListener {

    private static SpeechManager instance;
    public static int status;
    private Activity activity;
    private TextToSpeech tts;
    private ValueCallback callback;

    public static SpeechManager getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public void checkEngine(int resultCode) {
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            // Yes this device have the language data
            // initialise it as normal
            if (tts != null) {
                tts.shutdown();
            }
            // The engine binds asynchronously with this object as its init listener, so the true
            // reported below comes before onInit has run.
            tts = new TextToSpeech(activity, this);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onError(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                }
            });
            callback.onResult(true);
        } else {
            Intent install = new Intent();
            // this will take you to install the language data
            install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            activity.startActivity(install);
            callback.onResult(false);
        }

    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            // Values at or above LANG_AVAILABLE mean the language can be used; for lower values
            // the engine keeps its default language.
            if (tts.isLanguageAvailable(Locale.US) < TextToSpeech.LANG_AVAILABLE) {

            } else {
                tts.setLanguage(Locale.US);
            }


        } else if (status == TextToSpeech.ERROR) {

            Toast.makeText(activity, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }

    }

}
