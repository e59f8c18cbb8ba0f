package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The pictures the stub server makes: picture-check text and payment QR codes as base64 PNG, and the splash ad. */
final class Images {

    private Images() {
    }

    static String captcha(String text) {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text, 16, 36);
        g.dispose();
        return png(image);
    }

    static String qrCode(String content) {
        try {
            return png(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200)));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The self-hosted splash ad's picture: a plain placeholder, one solid orange block. */
    static byte[] ad() {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF8A3D));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        return bytes(image);
    }

    private static String png(BufferedImage image) {
        return Base64.getEncoder().encodeToString(bytes(image));
    }

    private static byte[] bytes(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
