/*
 * Sprite that plays scripted frame sequences from an image array, one step per call to animate.
 * When phase is above zero it loops through frames 0 to 3. Otherwise frameCounter drives a jitter
 * between frameIndex and frameIndex + 1, followed by frames 4 to 8 at counts 18 to 22. The
 * single-image constructor leaves frames unset, so animate needs one of the array constructors.
 * scroll shifts the sprite by speed and hides it once it leaves the x range 0 to 178.
 */
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Sprite {

    Image[] frames;
    int frameCounter;
    short speed = 4;
    short phase = 0;
    short frameIndex = 0;
    final byte frameStart = 0;
    final byte frameEnd = 1;

    public AnimatedSprite(Image[] newframes) {
        super(newframes[0], true);
        frames = newframes;
    }

    public AnimatedSprite(Image[] newframes, short phase_) {
        super(newframes[0], true);
        frames = newframes;
        phase = phase_;
    }

    public AnimatedSprite(Image sheet) {
        super(sheet, true);
    }

    /**
     * With phase 1 to 4 this shows frames[phase - 1] and then advances. A value past 4 wraps to 1,
     * so phase 5 shows frame 0 and becomes 2.
     */
    public void animate() {
        // Cycle through the first four frames while a phase is set
        if (phase > 0) {
            if (phase > 4) {
                phase = 1;
            }

            switch (phase) {
                case 1:
                    setImage(frames[phase - 1]);
                    break;
                case 2:
                    setImage(frames[phase - 1]);
                    break;
                case 3:
                    setImage(frames[phase - 1]);
                    break;
                case 4:
                    setImage(frames[phase - 1]);
                    break;
            }
            phase++;
        } else {
            // Continue with animation
            frameCounter++;

            // Alternate frames while stepping back and forth
            if ((frameCounter < 18) && (((frameCounter % 2) == 0))) {
                // Below count 18, odd counts show frameIndex shifted left one pixel and even
                // counts show frameIndex + 1 shifted right one, so each pair nets zero movement.
                // From 18 on, the else branch still runs first. At 18 that makes a total shift of
                // -13.
                setImage(frames[frameIndex + 1]);
                move(1, 0);
            } else {
                setImage(frames[frameIndex]);
                move(-1, 0);
            }

            // After count 22 no case matches, so each further call redraws frames[frameIndex] one
            // pixel further left until setFrameCounter resets the count.
            switch (frameCounter) {
                case 18:
                    setImage(frames[4]);
                    move(-12, 0);
                    break;
                case 19:
                    setImage(frames[5]);
                    break;
                case 20:
                    setImage(frames[6]);
                    break;
                case 21:
                    setImage(frames[7]);
                    break;
                case 22:
                    setImage(frames[8]);
                    frameIndex = 0;
                    break;
            }
        }
    }

    public void setFrameCounter(int value) {
        frameCounter = value;
    }

    public int getFrameCounter() {
        return frameCounter;
    }
    
    public void scroll() 
    {
        move(speed, 0);

        if ( getX() < 0 || (getX()) > 178 )
            setVisible(false);
	 
    }
 
}
