package vip.sinmore.meigui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on its host here, Robolectric: starts the launcher activity the manifest names, lets the
 * app run for launch.seconds (default 8), opening each screen it starts, then prints the screen on top and
 * writes its picture to target/screen.png. Run by name: mvn test -Dtest=Launch -Dmeigui.server=URL
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("backend: " + System.getProperty("meigui.server", "(none: the hosts the code names)"));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Run.open(launcher);
        System.out.println("started " + top.getClass().getName());
        long seconds = Long.getLong("launch.seconds", 8);
        for (long t = 0; t < seconds * 10; t++) {
            Run.until(() -> true, 0);
            Run.idle(100);
            Thread.sleep(20);
            Intent next = Run.nextStarted();
            if (next != null && next.getComponent() != null) {
                top = Run.open(next);
                System.out.println("started " + top.getClass().getName());
            }
        }
        View screen = top.getWindow().getDecorView();
        System.out.println("on top: " + top.getClass().getName() + "\n" + Run.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
