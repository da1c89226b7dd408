/*
 * Filter that fetches search suggestions and swaps them into the adapter. performFiltering queries
 * the helper for at most 50 rows, only while the search view and its window are visible. It reads
 * the row count on the filtering thread and wraps the cursor in FilterResults. publishResults then
 * passes a new, non-null cursor to changeCursor. The host object is cast to both
 * SuggestionAdapterHelper and SuggestionAdapter, so it must be both.
 */
package app.ui.suggestion;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import widget.SuggestionAdapterHelper;

/**
 * Used to handle auto-completion for the search box.
 */
public class SuggestionFilter extends Filter {

    /**
     * Declared as the empty FilterHost interface, but every method casts it to concrete adapter
     * types; any other host fails with ClassCastException.
     */
    public FilterHost adapter;

    public interface FilterHost {

    }

    public SuggestionFilter(FilterHost adapter){
        this.adapter = adapter;
    }

    @Override public CharSequence convertResultToString(Object resultValue) {
        return ((SuggestionAdapterHelper)adapter).convertToString((Cursor)resultValue);
    }

    @Override public FilterResults performFiltering(CharSequence constraint) {
        SuggestionAdapterHelper helper = (SuggestionAdapterHelper)adapter;
        // A null constraint is treated as an empty query.
        String query = constraint==null ? "" : constraint.toString();
        Cursor cursor = null;
        if (helper.searchView.getVisibility() == View.VISIBLE
                && helper.searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = helper.querySuggestions(helper.searchable, query, 50);
                if (cursor != null) {
                    // reads the row count here so the query runs on the filtering thread
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                // Runtime failures are logged and handled like having no results.
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            // A hidden view or a failed query gives count 0 and null values.
            results.count = 0;
            results.values = null;
        }
        return results;
    }


    @Override public void publishResults(CharSequence constraint, FilterResults results) {
        SuggestionAdapter adapterHost = (SuggestionAdapter)adapter;
        Cursor oldCursor = adapterHost.currentCursor;

        // Null values leave the current cursor in place, and the cursor already shown is not
        // passed to changeCursor again.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionAdapterHelper)adapter).changeCursor((Cursor)results.values);
        }
    }
}
