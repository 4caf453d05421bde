/*
 * Runs the nested Robolectric test through JUnitCore, prints each failure's trace and exits with 0
 * only when the test passed. The test loads contacts from a CSV file, grants the contacts and call
 * permissions, starts MainActivity, prints each row's name and number and saves a PNG of the
 * window.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.MainActivity;
import piper.app.maniya.voicecalldialer.R;

/**
 * The start command's host: Robolectric stands in for the phone. It fills the contacts stand-in from
 * stubs/contacts.csv, grants the permissions, starts the launcher activity, prints the rows shown
 * and writes target/screenshot.png.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            ContactsProviderStandIn.register();
            ContactsProviderStandIn.fill(RuntimeEnvironment.getApplication().getContentResolver(),
                    new File("stubs/contacts.csv"));
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            ViewGroup rows = activity.findViewById(R.id.rv_all);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                System.out.println(((TextView) row.findViewById(R.id.tv_name)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tv_number)).getText());
            }

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        }
    }
}
