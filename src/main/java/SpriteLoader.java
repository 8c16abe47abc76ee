import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SpriteLoader {
    private static byte bytes[];
    private static InputStream _inputStream;
    public int imageOffsets[];

    /**
     * The file holds a count byte, then that many little-endian 16-bit lengths, then each image
     * followed by one trailing byte.
     */
    public void loadImages(Image images[],String path, int offsetStart, int numImages, int spritesStart) {
        int bytePos, counter;

        try {
            _inputStream = getClass().getResourceAsStream("" +path);

            DataInputStream dis = new DataInputStream(_inputStream);

            // Get the offset size for every image
            counter = dis.readUnsignedByte();
            imageOffsets = new int[counter];
            bytePos = 1;

            for (int i = 0; i < counter; i++) {
                // Length of every image
                byte lsb = dis.readByte();
                byte msb = dis.readByte();

                imageOffsets[i] = (((int) msb) << 8) | (((int) lsb & 0xFF));

                if (i <= numImages) {
                    bytePos += 2;
                }
            }

            // Which image does it start on?  Skip em'
            for (int l = 0; l < offsetStart; l++) {
                // Adds 1 to each length to skip the trailing byte after each image.
                dis.skipBytes(imageOffsets[l] + 1);
            }

            //Read the images from the data stream

            for (int i = 0; i < numImages; i++) {
                bytes = null;
                bytes = new byte[imageOffsets[offsetStart + i]];
                dis.readFully(bytes);
                images[i + spritesStart] = Image.createImage(bytes, 0, bytes.length);
                dis.readByte(); // End of graphic
               
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing happens in a separate try, so it still runs after a failed read.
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
        Image newImage = null;

        Image[] tempImage = new Image[1];
        // index counts images from the start of the file. The result is null if loading fails,
        // because the slot is never filled.
        loadImages(tempImage, path, index, 1, 0);

        newImage =  tempImage[0];

        return newImage;
    }
}
