/*
 * Serves search suggestions the way another app's provider would. The last path segment of a query
 * URI is matched as a prefix against a fixed word list, and at most as many rows come back as the
 * URI's limit parameter asks for. Each query URI is added to a static list before anything else,
 * so tests can check what was asked. install() clears that list, registers the provider under its
 * authority and builds a SearchableInfo naming it. The typed text "boom" makes the query throw,
 * standing for a provider that fails.
 */
package app.ui.suggestion;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.vivo.timerwidget.Device;

import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A searchable's suggestion provider, as another app serves one: the words that start with the
 * typed text, at most the limit asked for. It records the queries it gets.
 */
public class WordsProvider extends ContentProvider {
    public static final String AUTHORITY = "words.suggestions";
    public static final String[] WORDS = {"alarm", "alarm clock", "alarm sound", "album", "date", "time"};
    /**
     * Static, so it is shared by every instance; only install() clears it.
     */
    public static final List<Uri> queries = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Recorded before the "boom" check, so a query that throws is still listed.
        queries.add(uri);
        String typed = uri.getLastPathSegment();
        if ("boom".equals(typed)) {
            throw new IllegalStateException("provider failed");
        }
        // The URI must carry the limit parameter, since parseInt throws NumberFormatException on
        // null.
        int limit = Integer.parseInt(uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT));
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1});
        // Example: typed "al" with limit 2 yields row 0 "alarm" and row 1 "alarm clock". The loop
        // then stops before "alarm sound" because the count reached the limit. A limit of 0 yields
        // an empty cursor. Row ids are indexes into WORDS, so they can skip numbers: typed "d"
        // gives the single row 4 "date".
        for (int i = 0; i < WORDS.length && cursor.getCount() < limit; i++) {
            if (WORDS[i].startsWith(typed)) {
                cursor.addRow(new Object[]{i, WORDS[i]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // Installs the provider and returns a searchable that names it, as the platform reads one.
    public static SearchableInfo install() {
        // Cleared first so the recorded queries cover only this install.
        queries.clear();
        Robolectric.setupContentProvider(WordsProvider.class, AUTHORITY);
        try {
            // The (Context, AttributeSet, ComponentName) constructor is reached through reflection
            // and made accessible before use.
            Constructor<SearchableInfo> constructor = SearchableInfo.class.getDeclaredConstructor(
                    android.content.Context.class, android.util.AttributeSet.class, ComponentName.class);
            constructor.setAccessible(true);
            return constructor.newInstance(Device.app(), Robolectric.buildAttributeSet()
                            .addAttribute(android.R.attr.label, "@string/application_name")
                            .addAttribute(android.R.attr.searchSuggestAuthority, AUTHORITY).build(),
                    new ComponentName(Device.app(), "Search"));
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an unchecked exception, so the test fails at once.
            throw new IllegalStateException(e);
        }
    }
}
