/*
 * Does all its work in onCreate: fills the database once, closes it, then broadcasts the request
 * to reload.
 */
package com.dralator.kaomoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import database.KaomojiDatabase;

/**
 * The app's launcher activity: loads the default kaomojis when they aren't there yet, then tells an
 * open keyboard to reload.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KaomojiDatabase db = new KaomojiDatabase(getApplicationContext());
        if (!db.isFull()) {
            db.loadDefaultKaomojis();
        }
        db.close();

        Intent update = new Intent("com.dralator.kaomoji.UPDATE_KEY");
        // The receiver ignores the broadcast without this extra, as IMEServiceTest checks, so
        // without it the keyboard would not reload.
        update.putExtra("action", "update_key");
        sendBroadcast(update);
    }
}
