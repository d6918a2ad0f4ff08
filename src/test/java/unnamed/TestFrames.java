package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowLooper;

/**
 * Camera frames drawn for the tests, and a way to run the main looper while they flow.
 */
public final class TestFrames {
    public static final Color BACKGROUND = new Color(235, 235, 235);
    public static final Color SKIN = new Color(225, 180, 150);
    public static final Color DARK = new Color(40, 30, 30);

    private final File folder;
    private int count;

    public TestFrames() throws IOException {
        this.folder = Files.createTempDirectory("frames").toFile();
        this.folder.deleteOnExit();
        System.setProperty("camera.frames", this.folder.getPath());
    }

    /** A face: an ellipse of skin with dark eyes and nose, shifted by turn (-1..1) of its half width. */
    public record Face(int centreX, int centreY, int width, int height, float turn) {
    }

    public File faces(int width, int height, Face... faces) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, width, height);
        for (Face face : faces) {
            g.setColor(SKIN);
            g.fillOval(face.centreX - face.width / 2, face.centreY - face.height / 2, face.width, face.height);
            g.setColor(DARK);
            int shift = Math.round(face.turn * face.width / 2);
            int eye = Math.max(3, face.width / 10);
            int eyeY = face.centreY - face.height / 8;
            g.fillOval(face.centreX + shift - face.width / 5 - eye / 2, eyeY - eye / 2, eye, eye);
            g.fillOval(face.centreX + shift + face.width / 5 - eye / 2, eyeY - eye / 2, eye, eye);
            g.fillOval(face.centreX + shift - eye / 2, face.centreY + face.height / 10 - eye / 2, eye, eye);
        }
        g.dispose();
        return write(image);
    }

    public File write(BufferedImage image) throws IOException {
        File file = new File(this.folder, String.format("frame%04d.png", this.count++));
        ImageIO.write(image, "png", file);
        file.deleteOnExit();
        return file;
    }

    /**
     * Runs main-looper tasks one at a time until the condition holds; false if it never does.
     * Robolectric has no display, so the activity's window is drawn after each step, as the screen
     * would draw it.
     */
    public static boolean runUntil(Activity activity, BooleanSupplier condition, int maxTasks) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < maxTasks; i++) {
            View window = activity.getWindow().getDecorView();
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            if (looper.isIdle()) {
                // Gives the processor's writer thread real time as well.
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                looper.idleFor(Duration.ofMillis(50));
            } else {
                looper.runOneTask();
            }
        }
        return condition.getAsBoolean();
    }
}
