package app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test (its name keeps it out of the suite): Robolectric hosts the app.
 * It starts the song list, lets the update from the server that -Dlyrics.server names finish, and
 * prints the rows that the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SyncTest.shownSongs(TestServer.startApp().get()).forEach(System.out::println);
    }
}
