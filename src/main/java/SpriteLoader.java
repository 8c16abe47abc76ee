/*
 * Reads images from a packed resource. The resource holds one unsigned count byte, then two-byte
 * little-endian lengths for each image, then each image's bytes followed by one separator byte.
 * loadImages skips offsetStart images and decodes numImages of them into the array starting at
 * spritesStart. Exceptions are printed, leaving later array slots as they were.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SpriteLoader {
    private static byte bytes[];
    private static InputStream _inputStream;
    public int imageLengths[];

    public void loadImages(Image images[],String path, int offsetStart, int numImages, int spritesStart) {
        int counter;

        try {
            _inputStream = getClass().getResourceAsStream(path);

            DataInputStream dis = new DataInputStream(_inputStream);

            // Get the size of every image
            counter = dis.readUnsignedByte();
            imageLengths = new int[counter];

            for (int i = 0; i < counter; i++) {
                // Length of every image
                byte lsb = dis.readByte();
                byte msb = dis.readByte();

                // Low byte first: lsb 0x34 and msb 0x12 give 0x1234, or 4660. msb is signed, so
                // lengths above 32767 come out negative.
                imageLengths[i] = (msb << 8) | (lsb & 0xFF);
            }

            // Which image does it start on?  Skip em'
            for (int l = 0; l < offsetStart; l++) {
                // The extra byte skips each image's separator.
                dis.skipBytes(imageLengths[l] + 1);
            }

            //Read the images from the data stream

            for (int i = 0; i < numImages; i++) {
                bytes = new byte[imageLengths[offsetStart + i]];
                dis.readFully(bytes);
                // The decoded bytes go to Image.createImage, which builds a new Image from them.
                images[i + spritesStart] = Image.createImage(bytes, 0, bytes.length);
                dis.readByte(); // End of graphic
               
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            _inputStream.close();
        } catch (IOException e) {
           e.printStackTrace();
        }

        _inputStream = null;
    }

    // Returns a single image
    public Image loadImage(String path, int index)
    {
        // Wraps loadImages in a one-element array; the result is null if loading fails.
        Image[] tempImage = new Image[1];
        loadImages(tempImage, path, index, 1, 0);

        return tempImage[0];
    }
}
