/*
 * Runs the app headless in Robolectric from the command line, driven by system properties.
 * Settings are written first. Then the main screen is built and the city submitted. Started
 * services are run, the results are printed, and the screen is saved as an image. Preferences must
 * be committed before the activity reads them. The queue of started services is drained only after
 * the load, so that services started during it are run.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * The app's start here, with Robolectric as its host: mvn test -Dtest=RunApp -Dcity=Warsaw
 * -Dfeed=http://127.0.0.1:8765/feed/%1$s/?token=%2$s [-Dprefs=pref_legend=false,pref_wind_speed_units=3].
 * It sets the feed and the given settings, types the city on the main screen, presses the button,
 * runs the services that the app started, prints what the screen shows and the notifications, and
 * saves the screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1100dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Without -Dfeed, the saved value, or else the app's built-in feed address, is used.
        if (System.getProperty("feed") != null) {
            editor.putString("pref_feed_url", System.getProperty("feed"));
        }
        // An empty or missing -Dprefs yields one empty entry, which the length check skips.
        for (String setting : System.getProperty("prefs", "").split(",")) {
            // Limit 2 keeps any further '=' inside the value; for example, a=b=c stores b=c under
            // a.
            String[] keyValue = setting.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            // Only the exact texts true and false become booleans. Everything else is stored as a
            // string, including numeric choices such as 3, which is how list preferences keep
            // their values.
            if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
                editor.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
            } else {
                editor.putString(keyValue[0], keyValue[1]);
            }
        }
        editor.commit();

        // This must be set before the click so that the load runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without -Dcity the field stays empty and no fetch is made.
        MainActivityTest.show(activity, System.getProperty("city", ""));
        Intent started;
        // Drains the queue of started services, building each one by class name and calling
        // onStartCommand; the notification service, for example, posts its notification here.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        // Lets anything the services posted to the main thread run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The decor view's size comes from the w411dp-h1100dp qualifiers, and the native graphics
        // mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its children, so GONE sections print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
