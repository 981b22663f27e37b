/*
 * Plays the system's part so IMEService can run in a JVM test. An activity holds an EditText that
 * takes the focus, the service is created and bound to that field's InputConnection, and its input
 * view is added under the field in the same layout. Because the class also has its own @Test,
 * running it alone starts the keyboard, prints what the lists show, taps the first kaomoji and
 * writes a picture of the keyboard. IMEServiceTest reuses open, list, shown and idle on an
 * instance.
 */
package com.dralator.kaomoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard as Android would (README: mvn -q test -Dtest=KeyboardStart): a focused field,
 * IMEService started on its InputConnection, the keyboard's view shown below the field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStart {
    EditText field;
    IMEService keyboard;
    View keyboardView;

    // the system's part: the field gets the focus, the keyboard gets its connection and shows its view
    void open() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        field = new EditText(activity);
        screen.addView(field);
        activity.setContentView(screen);
        field.requestFocus();

        keyboard = Robolectric.setupService(IMEService.class);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        // doStartInput is not public, so it is reached by reflection and made accessible. Passing
        // false as the restarting flag gives the service the field's connection as a fresh start.
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(keyboard, connection, editorInfo, false);
        keyboardView = keyboard.onCreateInputView();
        // Adding the view to the activity's layout lets it be measured and drawn, which the lists
        // need before they can create their rows.
        screen.addView(keyboardView);
        idle();
    }

    // starts the activity that the keyboard asked for, if any, and lets its broadcast arrive
    Intent runStartedActivity() {
        // getNextStartedActivity returns null when nothing was started, and it removes the intent
        // it returns, so a second call does not see that intent again.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            Robolectric.buildActivity(MainActivity.class, started).setup();
            idle();
        }
        return started;
    }

    static void idle() {
        // Runs the tasks waiting on the main looper, such as RecyclerView layout passes and
        // broadcast delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list(int id) {
        return keyboardView.findViewById(id);
    }

    static String shown(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Category rows are TextViews themselves, while kaomoji rows are ViewGroups whose
            // first child holds the text. Only rows currently laid out are children, so rows
            // scrolled out of view are not listed.
            TextView text = row instanceof TextView ? (TextView) row : (TextView) ((ViewGroup) row).getChildAt(0);
            texts.append(i == 0 ? "" : " | ").append(text.getText());
        }
        return texts.toString();
    }

    @Test
    public void start() throws Exception {
        open();
        Intent started = runStartedActivity();
        if (started != null) {
            System.out.println("No kaomojis yet: the keyboard opened " + started.getComponent().getClassName() + ", which loaded them");
        }
        System.out.println("Categories: " + shown(list(R.id.keyCategoriesRV)));
        System.out.println("Kaomojis:   " + shown(list(R.id.keyKaosRV)));
        list(R.id.keyKaosRV).getChildAt(0).performClick();
        System.out.println("Tapped the first kaomoji; the field now holds: " + field.getText());

        // The view has a size only after the layout in open. The bitmap is drawn with native
        // graphics, and target is Maven's build directory.
        Bitmap picture = Bitmap.createBitmap(keyboardView.getWidth(), keyboardView.getHeight(), Bitmap.Config.ARGB_8888);
        keyboardView.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/keyboard.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The keyboard's picture: target/keyboard.png");
    }
}
