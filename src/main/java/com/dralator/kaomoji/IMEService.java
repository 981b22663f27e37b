/*
 * Runs a kaomoji keyboard as an input method, with a horizontal strip of categories above a
 * vertical list of kaomojis. onCreateInputView inflates the layout, registers the update receiver
 * and calls restoreState. restoreState opens the companion app when the database isn't full;
 * otherwise it loads the categories and shows a first list. Tapping a category rewrites the shared
 * "selected" flags and loads that category's kaomojis from KaomojiDatabase. Tapping a kaomoji
 * commits its text to the current input connection. A matching broadcast reruns the reset and
 * restore steps.
 */
package com.dralator.kaomoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.CategoryAdapter;
import adapter.KaomojiAdapter;
import database.KaomojiDatabase;

/**
 * onKey and the press and swipe callbacks serve the KeyboardView listener; the buttons wired in
 * onCreateInputView call the private helpers directly instead.
 */
public class IMEService extends InputMethodService implements KeyboardView.KeyboardActionListener {
    // to refresh the IME
    private UpdateKeyReceiver updateReceiver;

    // the xml layout for the keyboard
    private View keyboardRoot;
    // components of the keyboard
    private ImageView switchKeyButton;
    private ImageView openAppButton;
    private ImageView openFavoritesButton;
    private ImageView openedFavoritesButton;
    private ImageView backspaceButton;
    private RelativeLayout emptyView;
    private RecyclerView categoriesView;
    private RecyclerView kaomojisView;

    // data for the categories and kaomojis
    private CategoryAdapter categoryAdapter;
    private KaomojiAdapter kaomojiAdapter;
    /**
     * Rows are HashMaps with keys id, name, type and selected: custom categories first, then the
     * classic ones. resetSelection and selectCategory edit it in place before passing it to
     * categoryAdapter.update.
     */
    private ArrayList categories;
    /**
     * Scratch list, filled only by resetSelection.
     */
    private ArrayList updatedCategories;
    /**
     * Set with selectedId on each showKaomojis call to the category type and id last shown.
     */
    private String selectedType;
    private String selectedId;
    private ArrayList kaomojis;
    /**
     * Reloaded on each showKaomojis call and handed to the adapter's configure so favourite items
     * can be marked.
     */
    private List favoriteIds;
    /**
     * restoreState compares it to "favorites" to choose between the favorites list and the first
     * category; loadCategories sets it to an empty string.
     */
    private String currentType;

    // default lifecycle function
    @Override
    public void onCreate() {
        super.onCreate();
    }

    // default lifecycle function to create the keyboard
    @Override
    public View onCreateInputView() {
        // inflate the keyboard layout
        keyboardRoot = getLayoutInflater().inflate(R.layout.keyboard, null);

        // to listen for update key event
        registerUpdateReceiver();

        // switch key button setup
        switchKeyButton = keyboardRoot.findViewById(R.id.switchKey);
        switchKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPicker();
            }
        });

        // open app button setup
        openAppButton = keyboardRoot.findViewById(R.id.openApp);
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp();
            }
        });

        // open Favorites button setup
        openFavoritesButton = keyboardRoot.findViewById(R.id.openFavorites);
        openFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavorites();
            }
        });

        // opened Favorites button setup
        openedFavoritesButton = keyboardRoot.findViewById(R.id.openedFavorites);
        openedFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavorites();
            }
        });

        // backspace button setup
        backspaceButton = keyboardRoot.findViewById(R.id.backspaceKey);
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCharacter();
            }
        });

        // other views setup
        emptyView = keyboardRoot.findViewById(R.id.noKao);
        categoriesView = keyboardRoot.findViewById(R.id.keyCategoriesRV);
        kaomojisView = keyboardRoot.findViewById(R.id.keyKaosRV);
        // Must run after every view above is found, since it fills kaomojisView and emptyView and
        // toggles the favorites buttons.
        restoreState();

        return this.keyboardRoot;
    }

    // load and show the kaomojis of the given category
    private void showKaomojis(String type, String id) {
        selectedType = type;
        selectedId = id;
        kaomojis = new ArrayList();

        // getting data
        KaomojiDatabase db = new KaomojiDatabase(getApplicationContext());
        favoriteIds = db.getFavoriteIds();
        // Any type other than the four named ones, such as "classic", is looked up by id. A
        // classic row built from array index 2 has id "3", so it reads getKaomojisByCategory("3").
        if (type.equals("all")) {
            kaomojis = db.getAllKaomojis();
        } else if (type.equals("custom")) {
            kaomojis = db.getCustomKaomojis(id);
        } else if (type.equals("creations")) {
            kaomojis = db.getCreations();
        } else if (type.equals("favorites")) {
            kaomojis = db.getFavoriteKaomojis();
        } else {
            kaomojis = db.getKaomojisByCategory(id);
        }
        // The lists are already in memory, so the database can close before the views are updated.
        db.close();

        kaomojisView.invalidate();
        // An empty result hides the list and shows emptyView.
        if (kaomojis.size() > 0) {
            emptyView.setVisibility(View.GONE);
            kaomojisView.setVisibility(View.VISIBLE);

            // putting data to RecyclerView
            kaomojiAdapter = new KaomojiAdapter(this, this, kaomojis, new KaomojiAdapter.KaomojiClickListener() {
                @Override
                public void onClick(HashMap item) {
                    commitKaomoji((String) item.get("content"));
                }
            });
            // manage favorites icon (or not) reset
            kaomojiAdapter.configure(type, R.layout.keyboard_favorite_item, favoriteIds);
            // management of RecyclerView
            kaomojisView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            kaomojisView.setAdapter(kaomojiAdapter);
        } else {
            kaomojisView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // insert the kaomoji in the app who call the ime
    private void commitKaomoji(String content) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // A cursor position of 1 leaves the cursor just after the inserted text.
            ic.commitText(String.valueOf(content), 1);
        }
    }

    // delete a character
    private void deleteCharacter() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // Flag 0 asks for plain text. With no selection, one character before the cursor is
        // deleted; otherwise committing "" replaces the selection. onKey's delete case follows the
        // same logic.
        CharSequence selectedText = ic.getSelectedText(0);

        if (TextUtils.isEmpty(selectedText)) {
            ic.deleteSurroundingText(1, 0);
        } else {
            ic.commitText("", 1);
        }
    }

    // setup all the categories (à la carte and default)
    private void setupCategories() {
        categoriesView.invalidate();
        // A click first marks the category as selected, then loads its kaomojis.
        categoryAdapter = new CategoryAdapter(this, categories, new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onClick(HashMap category) {
                selectCategory(category);
                showKaomojis((String) category.get("type"), (String) category.get("id"));
            }
        });

        categoriesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoriesView.setAdapter(categoryAdapter);
    }

    // load the categories and show the first one, or open the app when the data isn't ready
    private void restoreState() {
        KaomojiDatabase db = new KaomojiDatabase(getApplicationContext());
        boolean isFull = db.isFull();
        db.close();
        // When the database isn't full, the app is opened instead, so no categories load and
        // categoryAdapter stays null.
        if (!isFull) {
            openApp();
        } else {
            loadCategories();
            if (currentType.equals("favorites")) {
                showFavorites();
            } else {
                // Index 0 is the first custom category when any exist, else the classic category
                // with id "1".
                showKaomojis((String) ((HashMap) categories.get(0)).get("type"), (String) ((HashMap) categories.get(0)).get("id"));
            }
        }
    }

    // open the app of the IME
    private void openApp() {
        Intent i = getPackageManager().getLaunchIntentForPackage("com.dralator.kaomoji");
        startActivity(i);
    }

    // show the favorites kaomojis
    private void showFavorites() {
        // resetSelection shows the open-favorites button, so the two visibility changes below must
        // come after it to show the opened state.
        resetSelection();
        // Null while the data isn't ready, as no category was loaded yet.
        if (categoryAdapter != null) {
            categoryAdapter.update(categories);
        }
        openFavoritesButton.setVisibility(View.GONE);
        openedFavoritesButton.setVisibility(View.VISIBLE);
        // The favorites branch of showKaomojis doesn't use the id, so "0" is only a placeholder.
        showKaomojis("favorites", "0");
    }

    // method to register UpdateKeyReceiver class
    private void registerUpdateReceiver() {
        // A view created again replaces the receiver of the earlier one.
        unregisterUpdateReceiver();
        updateReceiver = new UpdateKeyReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dralator.kaomoji.UPDATE_KEY");
        // Registered on the application context, so unregisterUpdateReceiver must use that same
        // context.
        getApplicationContext().registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            switch (primaryCode) {
                // Code -999 opens the system input method picker, as showInputPicker does.
                case -999:
                    try {
                        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imeManager.showInputMethodPicker();
                    } catch (Exception e) {
                        // Ignore exception
                    }
                    break;

                // delete key
                case Keyboard.KEYCODE_DELETE:
                    CharSequence selectedText = ic.getSelectedText(0);

                    if (TextUtils.isEmpty(selectedText)) {
                        // no selection, so delete previous character
                        ic.deleteSurroundingText(1, 0);
                    } else {
                        // delete the selection
                        ic.commitText("", 1);
                    }
                    break;

                default:
                    // Any other code is committed as one char, e.g. 97 commits "a".
                    ic.commitText(String.valueOf((char) primaryCode), 1);
            }
        }
    }

    @Override
    public void onPress() {
        // No need to utilise this
    }

    @Override
    public void onRelease() {
        // No need to utilise this
    }

    @Override
    public void onSwipeLeft() {
        // No need to utilise this
    }

    @Override
    public void onSwipeRight() {
        // No need to utilise this
    }

    // reset all categories to their unselected state
    private void resetSelection() {
        // Does nothing before loadCategories has run. Each map's flag is changed in place, then
        // the list is rebuilt with the same maps in the same order.
        if (categories != null) {
            openedFavoritesButton.setVisibility(View.GONE);
            openFavoritesButton.setVisibility(View.VISIBLE);

            updatedCategories = new ArrayList();
            for (int i = 0; i < categories.size(); i++) {
                HashMap category = (HashMap) categories.get(i);
                category.put("selected", "no");
                updatedCategories.add(category);
            }
            categories.clear();
            categories.addAll(updatedCategories);
        }
    }

    private void selectCategory(HashMap selectedCategory) {
        resetSelection();
        String id = (String) selectedCategory.get("id");
        String type = (String) selectedCategory.get("type");
        String name = (String) selectedCategory.get("name");

        // A row counts as selected only if type, id and name all match. A custom and a classic row
        // may both have id "1", and matching the type too keeps only the tapped one marked.
        // Removing and re-adding at i keeps size and order.
        for (int i = 0; i < categories.size(); i++) {
            HashMap category = (HashMap) categories.get(i);
            category.put("selected", category.get("type").equals(type) && category.get("id").equals(id) && category.get("name").equals(name) ? "yes" : "no");
            categories.remove(i);
            categories.add(i, category);
        }

        // Pushes the new flags to the strip.
        categoryAdapter.update(categories);
    }

    private void loadCategories() {
        // A fresh list on each call, so a reload after an update broadcast drops the old rows
        // before rebuilding.
        categories = new ArrayList();
        currentType = "";

        // creating personalised categories list
        KaomojiDatabase db = new KaomojiDatabase(getApplicationContext());
        categories.addAll(db.getCustomCategories());
        db.close();

        // creating default categories list
        String[] subCategories = getResources().getStringArray(R.array.string_array_sub_categories);
        for (int i = 0; i < subCategories.length; i++) {
            HashMap category = new HashMap<String, String>();
            // Ids are 1-based: array index 0 becomes id "1".
            category.put("id", String.valueOf(i + 1));
            category.put("name", subCategories[i]);
            category.put("type", "classic");
            category.put("selected", "no");
            categories.add(category);
        }
        // Builds a new category adapter over the list just built.
        setupCategories();
    }

    private void showInputPicker() {
        try {
            // Any exception from the lookup or the picker is swallowed, so the button simply does
            // nothing.
            InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
        } catch (Exception e) {
            // Ignore exception
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered on the application context, which would otherwise
        // outlive the service.
        unregisterUpdateReceiver();
    }

    // method to unregister UpdateKeyReceiver class
    private void unregisterUpdateReceiver() {
        // The null check covers the first registration and a destroy before any view was created.
        if (updateReceiver != null) {
            getApplicationContext().unregisterReceiver(updateReceiver);
        }
    }

    public class UpdateKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Requires the update action plus an "action" extra equal to "update_key"; any other
            // broadcast is ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.dralator.kaomoji.UPDATE_KEY") && intent.hasExtra("action") && intent.getStringExtra("action").equals("update_key")) {
                // reset all categories to their unselected state
                resetSelection();
                // reload the categories and kaomojis
                restoreState();
            }
        }
    }
}
