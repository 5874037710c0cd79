package com.galtavia.cguindia.Utils;

import android.speech.tts.TextToSpeech;

/**
 * The Application named in the manifest. Through MyApp it starts Firebase and forces light mode;
 * it also starts the TextToSpeech engine the whole app shares, and isTtsReady turns true once the
 * engine reports it is ready.
 */
public class CGUAPP extends MyApp {

    public static TextToSpeech tts;
    public static boolean isTtsReady = false;

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, status -> isTtsReady = status == TextToSpeech.SUCCESS);
    }
}
