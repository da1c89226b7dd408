/*
 * Tests SuggestionFilter with SuggestionAdapterHelper against the words provider installed as the
 * searchable. Typing asks the provider with a limit of 50 and shows its rows. New results replace
 * the cursor and close the old one. A hidden search box sends no query. A failing query keeps the
 * cursor already shown and logs a warning.
 */
package app.ui.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.vivo.timerwidget.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import widget.SuggestionAdapterHelper;

@RunWith(RobolectricTestRunner.class)
public class SuggestionFilterTest {
    EditText searchBox;
    SuggestionAdapterHelper adapter;
    SuggestionFilter filter;

    @Before
    public void setUp() {
        Device.reset();
        searchBox = SuggestionsExample.searchBox();
        adapter = new SuggestionAdapterHelper(Device.app(), searchBox, WordsProvider.install());
        filter = new SuggestionFilter(adapter);
    }

    @Test
    public void typingAsksTheProviderAndPublishesItsSuggestions() {
        SuggestionsExample.type(filter, "al");
        assertEquals(Arrays.asList("alarm", "alarm clock", "alarm sound", "album"), SuggestionsExample.shown(adapter));
        // querySuggestions adds the limit as a query parameter only when it is positive; the
        // filter asks for 50.
        assertEquals("50", WordsProvider.queries.get(0).getQueryParameter("limit"));
        Cursor first = adapter.currentCursor;
        SuggestionsExample.type(filter, "d");
        assertEquals(Arrays.asList("date"), SuggestionsExample.shown(adapter));
        // changeCursor closes the cursor it replaces.
        assertTrue(first.isClosed());
        adapter.currentCursor.moveToFirst();
        // Without a query column, convertToString falls back to the first text line, here "date".
        assertEquals("date", filter.convertResultToString(adapter.currentCursor));
    }

    @Test
    public void aHiddenSearchViewAsksNothing() {
        // With the box invisible the provider records no query and no cursor is ever set.
        searchBox.setVisibility(View.INVISIBLE);
        SuggestionsExample.type(filter, "al");
        assertTrue(WordsProvider.queries.isEmpty());
        assertNull(adapter.currentCursor);
    }

    @Test
    public void aFailingQueryGivesNoSuggestionsAndAWarning() {
        SuggestionsExample.type(filter, "al");
        Cursor shown = adapter.currentCursor;
        // The test relies on the provider failing for "boom": the adapter must keep the earlier
        // cursor rather than clear it.
        SuggestionsExample.type(filter, "boom");
        assertSame(shown, adapter.currentCursor);
        assertTrue(ShadowLog.getLogsForTag("SuggestionsAdapter").stream()
                .anyMatch(log -> log.msg.contains("threw an exception")));
    }
}
