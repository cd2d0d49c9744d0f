package com.ixderex.conferencetrackerattendees;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixderex.conferencetrackerattendees.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * An example run, not one of the tests: starts the API stand-in, signs in from the launcher
 * (LoginActivity) and saves what the screen shows to target/login.png, target/main.png and
 * target/drawer.png. See README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample extends AppTest {

    @Test
    public void signInAndShowTheScreens() throws Exception {
        save(typeAndSignIn("ana@example.com", "secret1"), "target/login.png");
        MainActivity activity = signIn("ana@example.com", "secret1");
        save(activity, "target/main.png");
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        settle();
        save(activity, "target/drawer.png");
    }

    private static void save(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
