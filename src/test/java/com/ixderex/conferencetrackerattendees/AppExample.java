/*
 * Renders the signed-in main screen in Robolectric's native graphics mode and writes it out as a
 * PNG, so the layout can be inspected as an image.
 */
package com.ixderex.conferencetrackerattendees;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * An example run, not one of the tests: starts the API stand-in, signs in from the launcher
 * (LoginActivity) and saves what the screen shows to target/main.png. See README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample extends AppTest {

    @Test
    public void signInAndShowTheScreen() throws Exception {
        View screen = signIn("ana@example.com", "secret1").getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            // PNG is lossless, so the quality value is ignored; the target directory must already
            // exist for the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
