/*
 * Gives every test a fresh PetitionServer and small helpers that drive screens through their
 * views. Before each test it repoints ApiConfig's static folders and clears FileProvider's static
 * root cache, because both outlive a test while Robolectric gives each test new storage. It then
 * starts the server on the port from the petition.server.port property. Server replies arrive on
 * other threads, so the helpers poll with idleUntil, which pumps the main looper until a condition
 * holds or 15 seconds pass. logIn and openMenu chain these helpers into the usual start of a test.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import petitionserver.PetitionServer;
import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;

/** Starts the server stand-in (fresh seed data) for each test and drives screens as a person would. */
public abstract class AppTestBase {
    protected PetitionServer server;

    @Before
    public void startServer() {
        // The settings class outlives one test's environment: point its folders at this test's storage.
        ApiConfig.storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
        ApiConfig.uploadDirectory = ApiConfig.storageRoot + ApiConfig.appDirName + "/upload/";
        // So does the FileProvider's cache of its roots (folders of the test that first used it).
        try {
            // Reads a private static field by reflection; if it is absent, the exception is
            // rethrown unchecked and every test fails at setup.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Defaults to 18866 when the property is unset; ComplaintTest reads the same property to
        // restart the server on the same port.
        server = PetitionServer.start(Integer.parseInt(System.getProperty("petition.server.port", "18866")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from the server on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before testing means a condition that becomes true through already queued
            // main-thread work returns on the first pass, without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast with exactly this text. */
    protected static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts one of the app's screens (not the permission dialog), and returns that intent. */
    protected static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Drains the started-activity queue: intents with no component, such as an implicit
            // permission request, are consumed and skipped, and the first explicit intent ends the
            // wait.
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // Requires an explicit intent; a null component throws NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so tapping an unwired
        // view fails the test.
        assertTrue(view.performClick());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the launcher screen and returns it (NavigationActivity was started from it). */
    protected static LoginActivity logIn(String name, String password) {
        // No intent is passed, so the activity gets Robolectric's default launch intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_button);
        return login;
    }

    /** Logs in as the seed user and opens the main menu. */
    protected static NavigationActivity openMenu() {
        // Seed account the server accepts; the returned login screen is the one that started
        // NavigationActivity.
        LoginActivity login = logIn("zhangsan", "123456");
        return open(awaitStarted(login));
    }
}
