/*
 * Gives tests one running copy of the game plus screens they drive by hand. start launches
 * MyMIDlet headless with an in-memory record store and waits for its GameScreen; screen builds a
 * separate, stopped screen; ticks and paint step it and sample its pixels.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MyMIDlet once in this JVM on MicroEmulator's windowless phone, as the phone itself does.
 */
public class Phone
{
    static MyMIDlet midlet;

    static synchronized MyMIDlet start() throws Exception
    {
        // Synchronized and cached, so only the first caller launches the emulator.
        if (midlet == null)
        {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--device", "org/microemu/device/large/device.xml", "MyMIDlet"});
            // Polls up to 100 times, 100 ms apart.
            for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof MyMIDlet && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen); i++)
            {
                Thread.sleep(100);
            }
            midlet = (MyMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    // A new round on a screen of its own, not shown and with its thread stopped, so the test runs
    // the ticks.
    static GameScreen screen() throws Exception
    {
        GameScreen screen = new GameScreen(start());
        // The constructor already started a thread; stopping it and waiting 300 ms, longer than
        // one 100 ms stage-0 tick, lets it finish before newRound resets what it changed.
        screen.running = false;
        Thread.sleep(300);
        screen.newRound();
        return screen;
    }

    static void ticks(GameScreen screen, int count)
    {
        for (int i = 0; i < count; i++)
        {
            screen.tick();
        }
    }

    // Paints the screen once and returns the colour at x, y as 0xRRGGBB.
    static int paint(GameScreen screen, int x, int y)
    {
        Image buffer = Image.createImage(240, 266);
        screen.paint(buffer.getGraphics());
        int[] rgb = new int[1];
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }
}
