/*
 * Checks each play rule through Phone: startup, ticking and exit on the live screen, then, on
 * stopped screens, scroll limits, lane changes and hits, plucking, sway and stages, character
 * modes, the animated sprite's restart, the enemy's swap, smash and catch, and sprite collision.
 * Colours are sampled with Phone.paint. The assertions show -1 moving up a lane, -2 down, -5 as
 * FIRE and 42 as the star key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest
{
    static final int TILE_2 = 0x509650, LANE_SMASHED = 0x5A3C1E, TOUCH_MARKER = 0xFA3C3C, ITEM_NEXT = 0x00C8C8, PLUCK_MARKER = 0xFADC00;

    @Test
    public void startShowsTheTickingGameAndExitEndsIt() throws Exception
    {
        // The live screen, whose own thread is ticking.
        MyMIDlet midlet = Phone.start();
        GameScreen screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        assertNotNull(GameScreen.laneImages[1]);
        assertNotNull(GameScreen.markerImages[3]);
        assertNotNull(GameScreen.spriteImages[2]);
        // The character's second frame set is the palette image tinted to 0x3366CC.
        Image tinted = screen.character.altFrames[0];
        int[] rgb = new int[1];
        tinted.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0x3366CC, rgb[0] & 0xFFFFFF);

        // At 100 ms a tick, 500 ms leaves room for several 2-pixel steps.
        short laneX = screen.laneX;
        Thread.sleep(500);
        assertTrue(screen.laneX != laneX);

        screen.commandAction(screen.exitCommand, screen);
        assertFalse(screen.running);
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void leftAndRightScrollTheLevelWithinItsEnds() throws Exception
    {
        GameScreen screen = Phone.screen();
        screen.keyPressed(-4);
        // Four ticks at 4 pixels scroll 16, one column.
        Phone.ticks(screen, 4);
        // Column 1 now stands at the left edge.
        assertEquals(TILE_2, Phone.paint(screen, 1, 100));
        // 100 more ticks would pass 400 pixels, but the offset stops at -352, and player and enemy
        // x move with it.
        Phone.ticks(screen, 100);
        assertEquals(-352, TileMap.offsetX);
        assertEquals(100 - 352, screen.player.getX());
        assertEquals(180 + screen.enemy.offset - 352, screen.enemy.getX());
        screen.keyReleased(-4);
        screen.keyPressed(-3);
        Phone.ticks(screen, 100);
        assertEquals(0, TileMap.offsetX);
    }

    @Test
    public void upAndDownChangeLaneAndFireSmashesTheLaneTarget() throws Exception
    {
        GameScreen screen = Phone.screen();
        screen.keyPressed(-1);
        assertEquals(GameScreen.laneY[1], screen.player.baseY);
        assertEquals(screen.player.modeJump, screen.player.mode);
        // A lane change lasts 8 ticks.
        Phone.ticks(screen, 8);
        assertEquals(screen.player.modeIdle, screen.player.mode);
        assertEquals(GameScreen.laneY[1], screen.player.getY());
        screen.keyPressed(-2);
        Phone.ticks(screen, 8);

        // The target touched without FIRE shows marker 3, unless the shield is on.
        screen.laneX = (short) (screen.player.getX() + 10);
        int y = GameScreen.laneY[2];
        assertEquals(TOUCH_MARKER, Phone.paint(screen, screen.player.getX() + 20, y - 5));
        // The shield hides the marker and scores nothing.
        screen.keyPressed(42);
        assertTrue(TOUCH_MARKER != Phone.paint(screen, screen.player.getX() + 20, y - 5));
        assertEquals(0, screen.score);

        // With FIRE held, the next paint smashes the target for one point.
        screen.keyPressed(-5);
        assertEquals(LANE_SMASHED, Phone.paint(screen, screen.player.getX() + 28, y - 2));
        assertEquals(1, screen.score);
    }

    @Test
    public void fireOnAnItemPlucksItOnceAndShowsTheMarker() throws Exception
    {
        GameScreen screen = Phone.screen();
        // Two moves up reach lane 0, where the item at x 100 sits.
        screen.keyPressed(-1);
        Phone.ticks(screen, 8);
        screen.keyPressed(-1);
        Phone.ticks(screen, 8);
        screen.keyPressed(-5);
        // The item at x 100 on lane 0 shows the next group's image and the marker bobs above it.
        assertEquals(ITEM_NEXT, Phone.paint(screen, 120, 70));
        assertEquals(1, screen.score);
        assertEquals(PLUCK_MARKER, Phone.paint(screen, 105, 35));
        // Twenty more paints let the marker finish while score stays 1, so an item plucks once.
        for (int i = 0; i < 20; i++)
        {
            Phone.paint(screen, 0, 0);
        }
        assertTrue(PLUCK_MARKER != Phone.paint(screen, 105, 35));
        assertEquals(1, screen.score);
    }

    @Test
    public void playerSwaysWhileFireIsHeldAndItsStageFollowsTheScore() throws Exception
    {
        GameScreen screen = Phone.screen();
        Phone.ticks(screen, 10);
        assertEquals(0, screen.player.bounce);
        screen.keyPressed(-5);
        int lowest = 0;
        for (int i = 0; i < 60; i++)
        {
            screen.tick();
            lowest = Math.min(lowest, screen.player.bounce);
        }
        assertEquals(-50, lowest);
        assertEquals(-50 + 2 * 35, screen.player.bounce);

        assertEquals(50, screen.player.stepSize);
        // 50 / 25 gives stage 2 and step size 90; 75 gives stage 3.
        screen.score = 50;
        screen.tick();
        assertEquals(2, screen.player.stage);
        assertEquals(90, screen.player.stepSize);
        screen.score = 75;
        screen.tick();
        assertEquals(3, screen.player.stage);
    }

    @Test
    public void characterClimbsRightFallsLeftAndIsHurtOnTheTarget() throws Exception
    {
        GameScreen screen = Phone.screen();
        CharacterSprite character = screen.character;
        character.setX(110);
        screen.keyPressed(-1);
        screen.tick();
        assertEquals(character.modeClimb, character.mode);
        assertEquals(115, character.getX());
        Phone.ticks(screen, 7);
        screen.keyPressed(-2);
        screen.tick();
        assertEquals(character.modeFall, character.mode);
        Phone.ticks(screen, 7);
        // Eight 5-pixel steps right while climbing, eight left while falling, back to 110.
        assertEquals(110 + 5 * 8 - 5 * 8, character.getX());

        screen.laneX = (short) screen.player.getX();
        screen.tick();
        assertEquals(character.modeHurt, character.mode);
        // The shield clears hurt and switches the character to its tinted frames.
        screen.keyPressed(42);
        screen.tick();
        assertEquals(character.modeIdle, character.mode);
        assertTrue(character.getImage() == character.altFrames[0]);
    }

    @Test
    public void animatedSpriteStartsAgainFromTheLeft() throws Exception
    {
        GameScreen screen = Phone.screen();
        boolean restarted = false;
        for (int i = 0; i < 100; i++)
        {
            int x = screen.anim.getX();
            screen.tick();
            assertTrue(screen.anim.isVisible());
            // The sprite must wrap from beyond x 170 to 0 and never stay hidden after a tick.
            restarted |= x > 170 && screen.anim.getX() == 0;
        }
        assertTrue(restarted);
    }

    @Test
    public void enemySwapsLaneToThePlayerIsSmashedAndCatches() throws Exception
    {
        GameScreen screen = Phone.screen();
        AnimatedSprite2 enemy = screen.enemy;
        screen.tick();
        assertEquals(GameScreen.laneY[4], enemy.getY());
        // Moving to lane 3 makes the enemy swap to it as kindF, then brace as kindB on arrival.
        screen.keyPressed(-2);
        screen.tick();
        assertEquals(enemy.kindF, enemy.state);
        Phone.ticks(screen, 8);
        assertEquals(enemy.kindB, enemy.state);
        assertEquals(GameScreen.laneY[3], enemy.getY());

        // Smashed while FIRE is held: it hops, vanishes and comes back at its start.
        screen.keyPressed(-5);
        // 16 pixels right of the enemy still counts as contact.
        screen.player.baseX = (short) (enemy.getX() + 16);
        screen.tick();
        assertEquals(enemy.kindE, enemy.state);
        assertEquals(5, screen.score);
        Phone.ticks(screen, 10);
        assertFalse(enemy.isVisible());
        // Moving away keeps the returning enemy from being smashed again at once.
        screen.player.baseX = 0;
        screen.tick();
        assertTrue(enemy.isVisible());
        assertEquals(enemy.kindA, enemy.state);

        // Caught without FIRE: the player hops, ends hidden and the round is over.
        screen.keyReleased(-5);
        // 3 pixels off without FIRE: caught.
        screen.player.baseX = (short) (enemy.getX() + 3);
        screen.tick();
        assertEquals(screen.player.modeWalk, screen.player.mode);
        Phone.ticks(screen, 10);
        assertFalse(screen.player.isVisible());
        assertTrue(screen.gameState != screen.statePlay);
    }

    @Test
    public void spritesCollideWhenTheirEdgesTouchButNotWhenHidden() throws Exception
    {
        // Started only so the static images are loaded.
        Phone.start();
        Sprite a = new Sprite(GameScreen.laneImages[0], false);
        Sprite b = new Sprite(GameScreen.laneImages[0], false);
        b.setX(20);
        b.setY(6);
        // Offsets 20 and 6 still collide while 21 or 7 do not, so touching edges count; a hidden
        // sprite never collides.
        assertTrue(a.collidesWith(b));
        b.setX(21);
        assertFalse(a.collidesWith(b));
        b.setX(0);
        b.setY(7);
        assertFalse(a.collidesWith(b));
        b.setY(0);
        b.setVisible(false);
        assertFalse(a.collidesWith(b));
    }
}
