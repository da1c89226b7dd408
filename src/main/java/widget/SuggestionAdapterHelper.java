package widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import app.ui.suggestion.SuggestionAdapter;
import app.ui.suggestion.SuggestionFilter;

/**
 * Suggestions for a search view, read from its searchable's suggestion provider.
 */
public class SuggestionAdapterHelper extends SuggestionAdapter implements SuggestionFilter.FilterHost {
    public final Context context;
    public final View searchView;
    public final SearchableInfo searchable;

    public SuggestionAdapterHelper(Context context, View searchView, SearchableInfo searchable) {
        this.context = context;
        this.searchView = searchView;
        this.searchable = searchable;
    }

    /**
     * Builds content://authority[/path]/search_suggest_query[/query]?limit=n as the platform
     * search does: the query goes in the selection arguments when the searchable names a
     * selection, else it is the last path segment. Null when there is no suggestion provider.
     */
    public Cursor querySuggestions(SearchableInfo searchable, String query, int limit) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority());
        if (searchable.getSuggestPath() != null) {
            builder.appendEncodedPath(searchable.getSuggestPath());
        }
        builder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[]{query};
        } else {
            builder.appendPath(query);
        }
        if (limit > 0) {
            builder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
        }
        return context.getContentResolver().query(builder.build(), null, selection, selectionArgs, null);
    }

    // The text a suggestion puts in the search box: its query column, else its first line.
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        for (String column : new String[]{SearchManager.SUGGEST_COLUMN_QUERY, SearchManager.SUGGEST_COLUMN_TEXT_1}) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0 && cursor.getString(index) != null) {
                return cursor.getString(index);
            }
        }
        return null;
    }

    // Shows the new cursor and closes the one it replaces.
    public void changeCursor(Cursor cursor) {
        Cursor old = currentCursor;
        currentCursor = cursor;
        if (old != null && old != cursor) {
            old.close();
        }
    }
}
