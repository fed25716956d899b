/*
 * Launches the main screen on the host and writes what it draws to target/start.png, then prints
 * the absolute path. The decor view is drawn into an ARGB bitmap at its laid-out size; the NATIVE
 * graphics mode inherited from PhoneTest gives real pixels.
 */
package it.fennolix.voicetosmslite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host (Robolectric) plays the phone, with the stubs/ SMS and contacts stores, launches
 * VoiceToSmsActivity as the launcher does and saves a screenshot of its screen.
 * Run it with: mvn test -Dtest=Start
 */
public class Start extends PhoneTest {
	@Test
	public void start() throws Exception {
		View screen = launch().getWindow().getDecorView();
		// The size comes from the launched window's layout; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/start.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file);
	}
}
