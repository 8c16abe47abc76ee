/*
 * Player sprite that animates from seven-frame blocks chosen by stage, taken from the right or
 * left frame array depending on the flip state; the class starts unflipped, so it starts on
 * leftFrames. The mode selects an idle, walk or jump cycle, advanced by one tick per animate call.
 * updatePhysics swings the sprite sideways around baseX by an accumulating bounce, and places it
 * relative to TileMap's static scroll offsets so it moves with the map.
 */
import javax.microedition.lcdui.Image;

public class PlayerSprite extends Sprite
{
    short baseX;
    short baseY;
    boolean facingLeft;
    Image[] currentFrames;
    Image[] rightFrames;
    Image[] leftFrames;
    short offsetX;
    /**
     * Selects the block of seven frames, so stage * 7 + 6 must stay inside both frame arrays.
     */
    short stage;
    short stepSize;
    short timer;
    short velocity = -2;
    short bounce = 0;
    short frameTick = 0;
    short mode = 0;     // Which mode the character is in
    // Character mode constants
    final byte modeIdle = 0;
    final byte modeWalk = 1;
    final byte modeJump = 2;

    // Constructor
    public PlayerSprite(Image[] newRightFrames, Image[] newLeftFrames)
    {
        super(newRightFrames[0], false);
        rightFrames = newRightFrames;
        leftFrames = newLeftFrames;
    }

    /**
     * Stages 0 and 1 give 50 and stages 2 and 3 give 90; any other stage leaves stepSize
     * unchanged.
     */
    public void updateStepSize()
    {
        switch (stage)
        {
            case 0:
            case 1:
                stepSize = 50;
                break;
            case 2:
            case 3:
                stepSize = 90;
                break;
        }
    }

    public void animate()
    {
        // Pick the correct flip frame set.
        if (isFlipped())
        {
            currentFrames = rightFrames;
        }
        else
        {
            currentFrames = leftFrames;
        }

        // Each stage uses a block of seven frames
        switch (mode)
        {
            case modeIdle:
                if (frameTick >= 4)
                {
                    frameTick = 0;
                }

                switch (frameTick)
                {
                    case 0:
                        // Each stage owns seven frames starting at stage * 7. For example, stage 2
                        // idles on frames 14, 15, 14, 16.
                        setImage(currentFrames[stage * 7]);
                        break;
                    case 1:
                        setImage(currentFrames[1 + stage * 7]);
                        break;
                    case 2:
                        setImage(currentFrames[stage * 7]);
                        break;
                    case 3:
                        setImage(currentFrames[2 + stage * 7]);
                        break;

                }
                break;

            // Ten-tick cycle on block frames 5 and 6. Ticks 1 to 5 move offsetX sideways and -10,
            // -5, +15, -2 and +2 vertically, a net vertical change of zero. Tick 9 hides the
            // sprite and returns to idle.
            case modeWalk:
                if (frameTick >= 10)
                {
                    frameTick = 0;
                }
                switch (frameTick)
                {
                    case 0:
                        setImage(currentFrames[5 + stage * 7]);
                        break;
                    case 1:
                        setImage(currentFrames[5 + stage * 7]);
                        move(offsetX, -10);
                        break;
                    case 2:
                        setImage(currentFrames[6 + stage * 7]);
                        move(offsetX, -5);
                        break;
                    case 3:
                        move(offsetX, 15);
                        setImage(currentFrames[6 + stage * 7]);
                        break;
                    case 4:
                        setImage(currentFrames[6 + stage * 7]);
                        move(offsetX, -2);
                        break;
                    case 5:
                        move(offsetX, 2);
                        break;
                    case 9:
                        setImage(currentFrames[6 + stage * 7]);
                        setVisible(false);
                        mode = modeIdle;
                        break;
                }
                break;

            case modeJump:
                if (frameTick >= 8)
                {
                    frameTick = 0;
                }

                // Tick 0 shows block frame 3 and ticks 2 to 7 show frame 4; tick 1 matches no case
                // and keeps frame 3.
                switch (frameTick)
                {
                    case 0:
                        setImage(currentFrames[3 + stage * 7]);
                        break;
                    case 2:
                        setImage(currentFrames[4 + stage * 7]);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        setImage(currentFrames[4 + stage * 7]);
                        break;
                }
                break;
        }
        // The tick advances after drawing, so the first call after a reset draws tick 0.
        frameTick++;
    }

    public void updatePhysics(int yDirection, boolean smashing)
    {
        // While smashing, bounce reverses at ±50. At +50 when flipped it turns to -2 and unflips,
        // and at -50 when unflipped it turns to +2 and flips. From 0 at -2 per call, the first
        // turn comes after 25 calls.
        if (smashing)
        {
            if (bounce >= 50 && isFlipped())
            {
                velocity = -2;
                setFlipped(false);
            }
            if (bounce <= -50 && !isFlipped())
            {
                velocity = 2;
                setFlipped(true);
            }
        }

        // Bounce only accumulates when there is no vertical input and no jump is playing, so the
        // swing pauses mid-air.
        if (yDirection == 0 && (mode != modeJump))
        {
            bounce += velocity;
        }

        // baseX and baseY are map coordinates; adding the static map offsets converts them to
        // screen coordinates.
        setX(baseX + bounce + TileMap.offsetX);
        setY(baseY + TileMap.offsetY);
    }
}
