/*
 * Launches the app under Robolectric with native graphics, then prints the visible screen as text
 * and draws its window into a PNG. If the first activity starts another and finishes, the one it
 * started is built from that intent and becomes the screen described. print walks the view tree
 * depth-first, pruning views that aren't shown or lie fully off screen. It prints tab rows as one
 * line, non-empty texts and adapter item counts.
 */
package com.zalvetro.naturewallpaperz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in and the app as a user would, from its launcher (or the activity
 * named by -Dactivity=...), prints what the screen shows and saves target/screenshot.png. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "CustomWelcome");
        // The name is resolved in this test's package, so -Dactivity takes a simple class name.
        // asSubclass throws ClassCastException for anything that is not an activity.
        Class<? extends Activity> start = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed; a second screen that also forwards is described as it is.
        if (activity.isFinishing() && next != null) {
            System.out.println(name + " started " + next.getComponent().getShortClassName() + " and finished");
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The condition never holds, so the call lasts as long as waitFor is willing to wait,
        // letting loads arrive; its result is ignored.
        BackendRule.waitFor(() -> false);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        print(root, "  ");
        // The window's size comes from the qualifiers: 400x720dp at xhdpi, with two pixels per dp,
        // so about 800x1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // The tab row is printed as one line with the selected tab bracketed, e.g. "Tabs: A [B]
        // C". Its children are not visited, so tab labels are not printed again.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder titles = new StringBuilder(indent + "Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                boolean selected = i == tabs.getSelectedTabPosition();
                titles.append(selected ? " [" : " ").append(tabs.getTabAt(i).getText()).append(selected ? "]" : "");
            }
            System.out.println(titles);
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((AdapterView<?>) view).getAdapter().getCount() + " items");
        }
        // The indent is passed on unchanged, so nested views print at the same depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
