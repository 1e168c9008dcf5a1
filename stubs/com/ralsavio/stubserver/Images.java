/*
 * Part of the stand-in for the platform's server (not part of the app): draws the PNG images it
 * serves, the captcha digits and the plain pictures behind the campaign covers and product
 * vouchers. BufferedImage and ImageIO only, with a built-in 5x7 digit font, so it runs headless.
 */
package com.ralsavio.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

class Images {

    /**
     * Rows of the digits 0-9, 5 pixels wide, 7 high.
     */
    private static final String[] FONT = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11110000010000101110000010000111110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private static final Random RANDOM = new Random();

    /**
     * A 100x40 picture of the digits in text, with some noise.
     */
    static byte[] captcha(String text) {
        BufferedImage image = picture(100, 40, 0xF2F5FA);
        for (int i = 0; i < 150; i++) {
            image.setRGB(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(0xFFFFFF));
        }
        for (int d = 0; d < text.length(); d++) {
            String glyph = FONT[text.charAt(d) - '0'];
            int left = 8 + d * 22, top = 6 + RANDOM.nextInt(8), color = 0x203060 + RANDOM.nextInt(0x40) * 0x10000;
            for (int p = 0; p < 35; p++) {
                if (glyph.charAt(p) == '1') {
                    for (int y = 0; y < 3; y++) {
                        for (int x = 0; x < 3; x++) {
                            image.setRGB(left + p % 5 * 3 + x, top + p / 5 * 3 + y, color);
                        }
                    }
                }
            }
        }
        return png(image);
    }

    /**
     * A plain picture of one colour.
     */
    static byte[] plain(int color) {
        return png(picture(320, 160, color));
    }

    private static BufferedImage picture(int width, int height, int color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color);
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
