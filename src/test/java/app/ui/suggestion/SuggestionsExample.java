package app.ui.suggestion;

import android.database.Cursor;
import android.widget.EditText;

import com.vivo.timerwidget.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import widget.SuggestionAdapterHelper;

/**
 * Example: typing into a search box asks its searchable's suggestion provider and shows what it
 * returns. Run: mvn -B test -Dtest=SuggestionsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsExample {

    // Filters as typing does and waits for the results to be published.
    static void type(SuggestionFilter filter, String text) {
        filter.filter(text);
        for (int i = 0; i < 20; i++) {
            Device.pass(20);
        }
    }

    static List<String> shown(SuggestionAdapterHelper adapter) {
        List<String> words = new ArrayList<>();
        Cursor cursor = adapter.currentCursor;
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            words.add(adapter.convertToString(cursor).toString());
        }
        return words;
    }

    // A search box shown in a visible window.
    static EditText searchBox() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EditText searchBox = new EditText(activity);
        activity.setContentView(searchBox);
        Device.frame();
        // The system shows the activity's window.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        Device.pass(100);
        return searchBox;
    }

    @Test
    public void run() {
        Device.reset();
        EditText searchBox = searchBox();
        SuggestionAdapterHelper adapter = new SuggestionAdapterHelper(Device.app(), searchBox, WordsProvider.install());
        SuggestionFilter filter = new SuggestionFilter(adapter);
        for (String typed : new String[]{"al", "alarm ", "x"}) {
            type(filter, typed);
            System.out.println("typed \"" + typed + "\": suggestions " + shown(adapter));
        }
    }
}
