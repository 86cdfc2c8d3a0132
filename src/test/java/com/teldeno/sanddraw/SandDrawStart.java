/*
 * Renders the launched activity's full window into an in-memory bitmap and saves it as a PNG.
 */
package com.teldeno.sanddraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the host here: runs SandDrawActivity and writes a picture of its
 * window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SandDrawStart {
	@Test
	public void start() throws Exception {
		// setup() drives the activity through create, start, resume and visible, so the decor view
		// is laid out before its size is read.
		SandDrawActivity activity = Robolectric.buildActivity(SandDrawActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// A zero width or height would make createBitmap throw, so this step depends on the layout
		// pass above.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
