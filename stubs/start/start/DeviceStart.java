// Stands in for the device: starts the stand-in web API, then runs the app under Robolectric as its
// host (the application and the launcher activity from the manifest), runs the main looper until the
// feed has loaded and prints what the screen shows. Asserts nothing; it is not a test.
package start;

import android.content.Intent;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import app.feed.VideoListFragment;
import app.feed.model.VideoItem;

import com.melrarix.funnyvideos.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

public class DeviceStart {

    public static void main(String[] args) {
        stubserver.WebApi.start();
        for (Failure failure : JUnitCore.runClasses(Screen.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with status 0 even when the run failed, so failures show only as the traces
        // printed above.
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            VideoListFragment list = (VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("category");
            app.feed.TestSupport.idleUntil(() -> list.adapter != null && list.adapter.getCount() > 0);
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            System.out.println("Screen: " + activity.getClass().getSimpleName() + ", toolbar title: " + activity.toolbar.getTitle());
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                System.out.println("Shown list: " + fragment.getClass().getSimpleName() + " (tag " + fragment.getTag() + ")");
            }
            ListAdapter rows = list.adapter;
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                VideoItem item = (VideoItem) rows.getItem(i);
                System.out.println("  row " + i + ": " + item.title + " (" + item.views + " views)");
            }
            // Robolectric records started activities instead of launching them, so this only reads
            // the intent the app asked to start, if any.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("Then opened: " + next.getComponent().getShortClassName() + " at position " + next.getIntExtra("position", -1));
            }
        }
    }
}
