package app.ui.suggestion;

import android.database.Cursor;

/**
 * Holds the cursor of search suggestions that is shown.
 */
public class SuggestionAdapter {
    public Cursor currentCursor;
}
