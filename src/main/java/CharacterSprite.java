/*
 * Character sprite that picks a frame cycle from its mode each time animate runs, counting calls
 * in frameStep. The flip state chooses between frames and altFrames, and the base class starts
 * flipped, so frames is used until setFlipped(false). moveHorizontally nudges the sprite left
 * while falling and right while climbing, within 0 to 240. loadTintedImage reads a PNG resource
 * and hands the bytes to tintImage, which recolours palette entry 0 and rewrites that chunk's CRC
 * before the image is decoded.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class CharacterSprite extends Sprite
{
    /**
     * Refreshed at the start of each animate call from the flip state, so flipping takes effect on
     * the next frame.
     */
    Image[] currentFrames;
    Image[] frames;
    Image[] altFrames;
    short startFrame = 1;
    short startTimer = 8;
    short idleTicks = 0;
    short frameStep = 0;
    short mode = 0;     // Which mode the character is in
    /**
     * Horizontal step applied on each moving step of the exit sequence.
     */
    int offsetX;
    // Character mode constants
    final byte modeIdle = 0;
    final byte modeRun = 10;
    final byte modeJump = 20;
    final byte modeFall = 30;
    final byte modeClimb = 40;
    final byte modeHurt = 50;
    final byte modeDying = 51;
    final byte modeDead = 52;
    final byte modeExit = 60;

    // Constructor
    public CharacterSprite(Image[] bodyImages, Image[] body2Images, boolean flipped_)
    {
        super(bodyImages[0], true);
        frames = bodyImages;
        altFrames = body2Images;
    }

    public void animate()
    {

        // Pick the correct flip frame set.
        if (isFlipped())
        {
            currentFrames = frames;
        }
        else
        {
            currentFrames = altFrames;
        }


        if (this.isVisible())
        {

            // frameStep is shared by every mode and is incremented before the switch, so the idle
            // two-step cycle goes 1, 0, 1, 0. A mode change keeps the count; each mode wraps it at
            // its own length.
            frameStep++;


            switch (mode)
            {
                case modeIdle:

                    if (frameStep >= 2)
                    {
                        frameStep = 0;
                    }

                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[0]);
                            break;
                        case 1:
                            setImage(currentFrames[1]);
                            break;

                    }
                    break;


                case modeRun:

                    if (frameStep >= 2)
                    {
                        frameStep = 0;
                    }
                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[0]);
                            break;
                        case 1:
                            setImage(currentFrames[1]);
                            break;
                    }
                    break;


                case modeJump:
                    if (frameStep >= 2)
                    {
                        frameStep = 0;
                    }

                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[0]);
                            break;
                        case 1:
                            setImage(currentFrames[1]);
                            break;
                    }
                    break;


                // Four-step cycle showing frames 0, 2, 0, 3, with frame 0 between each alternate
                // pose.
                case modeFall:

                    if (frameStep >= 4)
                    {
                        frameStep = 0;
                    }

                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[0]);
                            break;
                        case 1:
                            setImage(currentFrames[2]);
                            break;
                        case 2:
                            setImage(currentFrames[0]);
                            break;
                        case 3:
                            setImage(currentFrames[3]);
                            break;
                    }
                    break;

                case modeClimb:

                    if (frameStep >= 4)
                    {
                        frameStep = 0;
                    }
                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[0]);
                            break;
                        case 1:
                            setImage(currentFrames[2]);
                            break;
                        case 2:
                            setImage(currentFrames[0]);
                            break;
                        case 3:
                            setImage(currentFrames[3]);
                            break;
                    }
                    break;


                // Hurt, dying and dead hold a single frame and pin frameStep to 0, so no cycle
                // runs in these modes.
                case modeHurt:
                    frameStep = 0;
                    setImage(currentFrames[0]);
                    break;

                case modeDying:
                case modeDead:
                    frameStep = 0;
                    setImage(currentFrames[6]);
                    break;


                // Ten-step sequence. Steps 1 to 5 each move offsetX sideways and -10, -5, +15, -2
                // and +2 vertically, a net vertical change of zero. Steps 6 to 8 do nothing, and
                // step 9 hides the sprite.
                case modeExit:
                    if (frameStep >= 10)
                    {
                        frameStep = 0;
                    }

                    switch (frameStep)
                    {
                        case 0:
                            setImage(currentFrames[8]);
                            break;
                        case 1:
                            setImage(currentFrames[8]);
                            move(offsetX, -10);
                            break;
                        case 2:
                            setImage(currentFrames[9]);
                            move(offsetX, -5);
                            break;
                        case 3:
                            setImage(currentFrames[9]);
                            move(offsetX, 15);
                            break;
                        case 4:
                            setImage(currentFrames[9]);
                            move(offsetX, -2);
                            break;
                        case 5:
                            move(offsetX, 2);
                            break;
                        case 9:
                            setImage(currentFrames[9]);
                            setVisible(false);
                    }
                    break;
                default:
                    frameStep = 0;
                    break;
            }
        }
        else
        {
            // Once hidden, the sprite keeps frame 5 and frameStep stops advancing, because the
            // counting branch runs only while visible.
            setImage(currentFrames[5]);

        }

    }

    public void moveHorizontally()
    {
        if (mode == modeFall)
        {
            // A fall step moves left 5 only when x is at least 10, so x never goes below 5.
            if ((getX() - 10) >= 0)
            {
                move(-5,0);
            }
        }
        else if (mode == modeClimb)
        {
            // The right edge plus a 10-pixel margin must stay within 240. For example, with width
            // 20 and x 210 the sum is exactly 240, so the sprite moves to 215; at 215 the sum is
            // 245 and it stops.
            if ((getX() + getWidth() + 10) <= 240)
            {

                move(5,0);
            }
        }
    }

    public int getFrameStep()
    {
        return frameStep;
    }

    public int getMode()
    {
        return mode;
    }

    // Load main body image with colour tint
    public Image loadTintedImage(String filePath, int newColour)
    {
        // Stays null if anything in the try block throws, including a missing resource or a PNG
        // with no palette chunk.
        Image sprite = null;

        try
        {
            // Read image bytes into a buffer
            InputStream iStream = getClass().getResourceAsStream(filePath);
            int fileSize = 0;
            // First pass over the stream only counts bytes, to size the buffer.
            while (iStream.read() != -1)
            {
                fileSize++;
            }
            byte[] rawImage = new byte[fileSize];
            iStream.close();
            // The first stream is consumed, so a fresh stream is opened to read the bytes into the
            // buffer.
            iStream = getClass().getResourceAsStream(filePath);
            new DataInputStream(iStream).readFully(rawImage);

            // Recolour the palette of the image bytes
            tintImage(rawImage, newColour);

            // Create the image from the byte array
            iStream.close();
            iStream = null;
            // tintImage changes rawImage in place, so this decodes the recoloured bytes; the Image
            // that tintImage returns is not used here.
            sprite = Image.createImage(rawImage, 0, rawImage.length);
        }
        catch (Exception e)
        {
        }
        return sprite;
    }

    // Recolour the PLTE in the PNG image
    public Image tintImage(byte[] rawImage, int newColour)
    {
        Image tintedImage = null;
        // Null or one-byte input returns null without touching the array.
        if (rawImage != null && rawImage.length > 1)
        {
            // Scanning starts at 8, just past the PNG signature. Each chunk is a 4-byte length, a
            // 4-byte type, the data and a 4-byte CRC, hence the step of 12 plus chunkSize. For
            // example, IHDR at 8 with length 13 puts the next chunk at 33.
            int colourIndex, loopIndex = 8, chunkSize;
            // The only exit is finding a palette chunk; without one the index runs past the array
            // and throws.
            do
            {
                // Calculate chunk size
                chunkSize = ((rawImage[loopIndex] & 0xFF) << 24) | ((rawImage[loopIndex + 1] & 0xFF) << 16) | ((rawImage[loopIndex + 2] & 0xFF) << 8) | (rawImage[loopIndex + 3] & 0xFF);
                // loopIndex = position of chunk length, the chunk type follows it
                if ((rawImage[loopIndex + 4] == 0x50) && (rawImage[loopIndex + 5] == 0x4C) && (rawImage[loopIndex + 6] == 0x54) && (rawImage[loopIndex + 7] == 0x45))
                {
                    break;
                }
                loopIndex += 4 + 4 + chunkSize + 4;
            }
            while (true);

            // Should be the index of R (Red) byte in the PLTE chunk
            colourIndex = loopIndex + 8;

            // Recolor colour index 0
            rawImage[colourIndex] = (byte) ((newColour >> 16) & 0xFF);
            rawImage[colourIndex + 1] = (byte) ((newColour >> 8) & 0xFF);
            rawImage[colourIndex + 2] = (byte) ((newColour) & 0xFF);

            // The chunk's CRC-32 covers its type and data, so it is written again for the new
            // colour; a decoder that checks it would refuse the image otherwise.
            int crc = 0xFFFFFFFF;
            // The range starts at the chunk type and ends after the data: from loopIndex + 4
            // through colourIndex + chunkSize - 1. This is the reflected CRC-32 with polynomial
            // 0xEDB88320, starting from all ones. -(crc & 1) is all ones only when the low bit is
            // set, so the polynomial is applied only then.
            for (int i = loopIndex + 4; i < colourIndex + chunkSize; i++)
            {
                crc ^= rawImage[i] & 0xFF;
                for (int bit = 0; bit < 8; bit++)
                {
                    crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
                }
            }
            crc = ~crc;
            for (int i = 0; i < 4; i++)
            {
                // The CRC follows the data and is written big-endian: i = 0 stores the top byte.
                rawImage[colourIndex + chunkSize + i] = (byte) (crc >>> (24 - 8 * i));
            }

            tintedImage = Image.createImage(rawImage, 0, rawImage.length);
        }
        return tintedImage;
    }

}
