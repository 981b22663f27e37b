/*
 * Drives IMEService through KeyboardStart under Robolectric. Each test fills the database the way
 * MainActivity does, opens the keyboard on a focused EditText, taps views or sends key codes, and
 * then reads the field's text or the rows the lists show. The assertions rely on the default ids:
 * 2 is (＾▽＾), 4 is (╥_╥) and 5 is (T_T). PickerShadow replaces InputMethodManager's picker with a
 * counter, so picker requests can be counted without a real system.
 */
package com.dralator.kaomoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInputMethodManager;

import database.KaomojiDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IMEServiceTest.PickerShadow.class)
public class IMEServiceTest {
    /** Records the system's input method picker being asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow itself; resetPicker zeroes it before each
         * test so counts do not carry over.
         */
        static int pickersShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickersShown++;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final KeyboardStart screen = new KeyboardStart();

    @Before
    public void resetPicker() {
        PickerShadow.pickersShown = 0;
    }

    // what the rest of the app would have written: default kaomojis 1..15 come from res/raw
    private void loadDefaultsAndRun(String... statements) {
        // Setting up MainActivity loads the defaults only when the database has none, so calling
        // this again adds no rows. The statements run afterwards, on top of the defaults.
        Robolectric.buildActivity(MainActivity.class).setup();
        KaomojiDatabase db = new KaomojiDatabase(app);
        for (String statement : statements) {
            db.getWritableDatabase().execSQL(statement);
        }
        db.close();
    }

    private void openLoaded() throws Exception {
        loadDefaultsAndRun();
        screen.open();
    }

    private View view(int id) {
        return screen.keyboardView.findViewById(id);
    }

    private String kaomojisShown() {
        return KeyboardStart.shown(screen.list(R.id.keyKaosRV));
    }

    private void tap(int id) {
        // performClick returns true only when a click listener is set, so this also checks that
        // the view is wired. idle then runs what the click posted to the main looper.
        assertTrue(view(id).performClick());
        KeyboardStart.idle();
    }

    private void tapCategory(int position) {
        RecyclerView categories = screen.list(R.id.keyCategoriesRV);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list first scrolls there and idles to lay the row out.
        categories.scrollToPosition(position);
        KeyboardStart.idle();
        assertTrue(categories.findViewHolderForAdapterPosition(position).itemView.performClick());
        KeyboardStart.idle();
    }

    private String selectedCategory() {
        RecyclerView categories = screen.list(R.id.keyCategoriesRV);
        String selected = "";
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView row = (TextView) categories.getChildAt(i);
            // The row's background is the ColorDrawable that setBackgroundColor makes. The texts
            // of all rows in the selected colour are joined, so "" means none is selected, and two
            // selected rows would read as both names run together.
            if (((ColorDrawable) row.getBackground()).getColor() == app.getColor(R.color.category_selected)) {
                selected += row.getText();
            }
        }
        return selected;
    }

    @Test
    public void firstOpenWithoutDataOpensTheAppWhoseBroadcastFillsTheKeyboard() throws Exception {
        // With an empty database, the test expects the keyboard to have started MainActivity.
        // Running that activity loads the defaults, and its broadcast refills the keyboard that is
        // already open.
        screen.open();
        tap(R.id.openFavorites);
        assertEquals(View.VISIBLE, view(R.id.noKao).getVisibility());
        Intent started = screen.runStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Happy | Sad | Angry | Love | Animals", KeyboardStart.shown(screen.list(R.id.keyCategoriesRV)));
        assertEquals("(^_^) | (＾▽＾) | ヽ(・∀・)ﾉ", kaomojisShown());
    }

    @Test
    public void theAppLoadsTheDefaultsOnce() {
        loadDefaultsAndRun();
        loadDefaultsAndRun();
        // The second MainActivity finds the database full and skips the load, so the count stays
        // at the 15 default rows.
        assertEquals(15, new KaomojiDatabase(app).getAllKaomojis().size());
    }

    @Test
    public void aCategoryTapSelectsItAndShowsItsKaomojisByType() throws Exception {
        loadDefaultsAndRun(
                "INSERT INTO categories (id, name, type) VALUES (1, 'Mine', 'custom'), (2, 'Everything', 'all'), (3, 'Made', 'creations')",
                "INSERT INTO category_kaomojis (category_id, kaomoji_id) VALUES (1, 5)");
        screen.open();
        // custom categories come first, and the first one shows at the start
        assertEquals("(T_T)", kaomojisShown());

        // Custom categories take positions 0 to 2, ahead of the classic ones. Position 2 is
        // therefore "Made", a creations category with no creations, which shows noKao instead of
        // the list.
        tapCategory(2);
        assertEquals("Made", selectedCategory());
        assertEquals(View.VISIBLE, view(R.id.noKao).getVisibility());
        assertEquals(View.GONE, view(R.id.keyKaosRV).getVisibility());

        tapCategory(1);
        assertEquals("Everything", selectedCategory());
        assertEquals(View.VISIBLE, view(R.id.keyKaosRV).getVisibility());
        // getItemCount is used because only rows that are laid out are children, while "all" holds
        // all 15 defaults.
        assertEquals(15, screen.list(R.id.keyKaosRV).getAdapter().getItemCount());

        // the classic "Sad" has id "2" as "Everything" has: only the tapped one is selected
        tapCategory(4);
        assertEquals("Sad", selectedCategory());
        assertEquals("(╥_╥) | (T_T) | (｡•́︿•̀｡)", kaomojisShown());
    }

    @Test
    public void aKaomojiTapCommitsItIntoTheField() throws Exception {
        openLoaded();
        screen.field.append("hi ");

        // Child 1 of the first classic category, Happy, is (＾▽＾); it is committed after the text
        // already in the field.
        screen.list(R.id.keyKaosRV).getChildAt(1).performClick();

        assertEquals("hi (＾▽＾)", screen.field.getText().toString());
    }

    @Test
    public void backspaceDeletesTheCharacterBeforeTheCursorOrTheSelection() throws Exception {
        openLoaded();
        screen.field.setText("abcd");
        screen.field.setSelection(4);

        tap(R.id.backspaceKey);
        // With the cursor at 4, one character goes and "abcd" becomes "abc". With 0..2 selected,
        // the selection goes, leaving "c".
        assertEquals("abc", screen.field.getText().toString());

        screen.field.setSelection(0, 2);
        tap(R.id.backspaceKey);
        assertEquals("c", screen.field.getText().toString());
    }

    @Test
    public void favoritesShowTheFavoriteKaomojisAndSwapTheButtons() throws Exception {
        openLoaded();
        tapCategory(1);

        tap(R.id.openFavorites);
        assertEquals("", selectedCategory());
        assertEquals(View.GONE, view(R.id.openFavorites).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.openedFavorites).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.noKao).getVisibility());

        // Marks ids 2 and 4 as favorites; Happy's second row and Sad's first row hold them.
        loadDefaultsAndRun("UPDATE kaomojis SET favorite = 1 WHERE id IN (2, 4)");
        tap(R.id.openedFavorites);
        assertEquals("(＾▽＾) | (╥_╥)", kaomojisShown());
        assertEquals(View.VISIBLE, screen.list(R.id.keyKaosRV).getChildAt(1).findViewById(R.id.favoriteMark).getVisibility());

        // a category shows the mark on its favorite rows only, and swaps the buttons back
        tapCategory(0);
        RecyclerView kaomojis = screen.list(R.id.keyKaosRV);
        // Back on Happy, row 0 (id 1) has no mark and row 1 (id 2) has one.
        assertEquals(View.GONE, kaomojis.getChildAt(0).findViewById(R.id.favoriteMark).getVisibility());
        assertEquals(View.VISIBLE, kaomojis.getChildAt(1).findViewById(R.id.favoriteMark).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.openFavorites).getVisibility());
        assertEquals(View.GONE, view(R.id.openedFavorites).getVisibility());
    }

    @Test
    public void switchKeyShowsThePickerAndOpenAppStartsTheApp() throws Exception {
        openLoaded();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

        tap(R.id.switchKey);
        // PickerShadow counts the call instead of showing a real picker.
        assertEquals(1, PickerShadow.pickersShown);

        tap(R.id.openApp);
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyCodesPickDeleteOrCommitACharacter() throws Exception {
        openLoaded();
        screen.field.setText("xy");
        screen.field.setSelection(2);

        // -5 deletes the "y" before the cursor, 97 commits "a", and -999 is expected to ask for
        // the picker, as the count of 1 shows.
        screen.keyboard.onKey(-5, null);
        screen.keyboard.onKey(97, null);
        screen.keyboard.onKey(-999, null);

        assertEquals("xa", screen.field.getText().toString());
        assertEquals(1, PickerShadow.pickersShown);
    }

    @Test
    public void onlyTheUpdateBroadcastWithItsExtraReloadsAndClosingUnregisters() throws Exception {
        openLoaded();
        tapCategory(1);

        // Without the "action" extra the broadcast is ignored, so Sad stays selected. With the
        // extra the keyboard reloads and the selection is cleared.
        app.sendBroadcast(new Intent("com.dralator.kaomoji.UPDATE_KEY"));
        KeyboardStart.idle();
        assertEquals("Sad", selectedCategory());

        app.sendBroadcast(new Intent("com.dralator.kaomoji.UPDATE_KEY").putExtra("action", "update_key"));
        KeyboardStart.idle();
        assertEquals("", selectedCategory());

        screen.keyboard.onDestroy();
        // After onDestroy, no registered receiver may be an UpdateKeyReceiver.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof IMEService.UpdateKeyReceiver);
        }
    }
}
