package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Camera frames drawn for the tests, in the folder that the camera takes its frames from.
 */
public final class TestFrames {
    private static final Color BACKGROUND = new Color(235, 235, 235);
    private static final Color SKIN = new Color(225, 180, 150);
    private static final Color DARK = new Color(40, 30, 30);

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

    /** A card in the middle of a 320x240 frame, 70 % of its width, as on the reference image. */
    public File card(Color card, Color background) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 320, 240);
        g.setColor(card);
        g.fillRect(48, 50, 224, 141);
        g.dispose();
        return write(image);
    }

    public File write(BufferedImage image) throws IOException {
        File file = new File(this.folder, String.format("frame%04d.png", this.count++));
        ImageIO.write(image, "png", file);
        file.deleteOnExit();
        return file;
    }
}
