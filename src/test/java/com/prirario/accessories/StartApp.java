/*
 * Resolves the launcher activity through the package manager, then builds each activity with the
 * intent that started it and settles. It repeats with the next started intent until an activity
 * starts none. It then prints the server's log and order counts and walks the last activity's view
 * tree.
 */
package com.prirario.accessories;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric creates App, then the LAUNCHER activity as Android would,
 * with the server stand-in on 127.0.0.1; follows each activity the app starts until it settles and
 * prints what the stand-in received and the texts on the screen reached.
 */
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if no activity matches the launcher intent.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity activity = null;
        while (launch != null) {
            System.out.println("[app] starting " + launch.getComponent().getClassName());
            // Building with the launching intent lets each activity read the extras the previous
            // one set.
            activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            settle();
            // Returns null once the activity has started nothing, which ends the loop. Only the
            // earliest intent each activity started is followed.
            launch = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("[app] server received " + server.logs.size() + " log(s), " + server.orders.size() + " order(s)");
        System.out.println("[app] reached " + activity.getClass().getName() + "; on its screen:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Each row is rendered through the adapter's getView; a row that is not a TextView
                // is printed as the adapter item instead.
                View item = spinner.getAdapter().getView(i, null, spinner);
                System.out.println("  spinner item: " + (item instanceof TextView ? ((TextView) item).getText() : spinner.getAdapter().getItem(i)));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
