/*
 * Runs a side-scrolling lane game on an MIDP canvas. The constructor slices every image out of one
 * packed resource, builds the high-score table and the character, and calls newRound for the map,
 * player and enemy. It then starts a thread that alternates tick and repaint until running turns
 * false. tick moves the world and ends the round when the player is hidden, while paint draws the
 * frame and also adds points for lane hits and plucks. The key handlers share lane, laneDir,
 * scrollRate, smashing and shield with both, and gameState switches input between play, name entry
 * and the table.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas. It loads every image, builds the level and the sprites, runs the game thread
 * and turns keys into play, name entry and the high-score table.
 */
public class GameScreen extends Canvas implements Runnable, CommandListener
{
    /**
     * Screen y of each lane, 40 apart; lane indexes it, and its length bounds lane changes. It is
     * static like the image arrays below, so tests read it, and each new GameScreen refills those
     * arrays.
     */
    static short[] laneY = {74, 114, 154, 194, 234};
    static Image[] laneImages = new Image[2];
    static Image[] markerImages = new Image[4];
    static Image[] spriteImages = new Image[3];

    // What the canvas shows
    final byte statePlay = 0;
    final byte stateNameEntry = 1;
    final byte stateTable = 2;

    private MyMIDlet midlet;
    Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Image[] tileImages = new Image[2];
    private Image[] playerRight = new Image[28];
    private Image[] playerLeft = new Image[28];
    private Image[] characterFrames = new Image[10];
    private Image[] animFrames = new Image[9];
    private Image[] enemyPrimary = new Image[16];
    private Image[] enemySecondary = new Image[16];
    private Image[] letterImages = new Image[38];

    TileMap map;
    PlayerSprite player;
    CharacterSprite character;
    AnimatedSprite anim;
    AnimatedSprite2 enemy;
    HighScoreTable table;
    /**
     * Volatile because commandAction or a test clears it on another thread while run polls it.
     */
    volatile boolean running = true;
    byte gameState;
    int score;
    short lane;
    /**
     * -1 while changing up a lane, 1 while changing down, 0 otherwise; cleared when the jump ends.
     */
    short laneDir;
    /**
     * Lane target position, advanced 2 a tick and wrapped below 592; updateCharacter adds
     * TileMap.offsetX to place it on screen.
     */
    short laneX;
    int scrollRate;
    /**
     * Plucks so far; paint passes it modulo 3 to drawSprites, cycling 0, 1, 2.
     */
    int plucked;
    boolean smashing;
    boolean shield;

    public GameScreen(MyMIDlet midlet)
    {
        this.midlet = midlet;

        // Every image comes from one packed file: tiles, lanes, markers, items, player right and
        // left, character, animated sprite, enemy primary and secondary, then the letters.
        SpriteLoader loader = new SpriteLoader();
        // Each start index is the previous start plus its count (11 + 28 = 39 for the left-facing
        // player, 118 + 38 = 156 entries in all), so changing one count means moving every later
        // start.
        loader.loadImages(tileImages, "/gfx.bin", 0, 2, 0);
        loader.loadImages(laneImages, "/gfx.bin", 2, 2, 0);
        loader.loadImages(markerImages, "/gfx.bin", 4, 4, 0);
        loader.loadImages(spriteImages, "/gfx.bin", 8, 3, 0);
        loader.loadImages(playerRight, "/gfx.bin", 11, 28, 0);
        loader.loadImages(playerLeft, "/gfx.bin", 39, 28, 0);
        loader.loadImages(characterFrames, "/gfx.bin", 67, 10, 0);
        loader.loadImages(animFrames, "/gfx.bin", 77, 9, 0);
        loader.loadImages(enemyPrimary, "/gfx.bin", 86, 16, 0);
        loader.loadImages(enemySecondary, "/gfx.bin", 102, 16, 0);
        loader.loadImages(letterImages, "/gfx.bin", 118, 38, 0);

        table = new HighScoreTable(letterImages);
        table.loadScores();
        // The second frame set is the tinted one: the character shows it while the shield is on.
        Image[] tintedFrames = new Image[10];
        // tintedFrames is still empty here because loadTintedImage is called on the character; the
        // loop then gives all ten entries that one tinted image.
        character = new CharacterSprite(characterFrames, tintedFrames, true);
        Image tinted = character.loadTintedImage("/tint.png", 0x3366CC);
        for (int i = 0; i < tintedFrames.length; i++)
        {
            tintedFrames[i] = tinted;
        }
        character.setX(110);
        character.setY(262);

        anim = new AnimatedSprite(animFrames);
        anim.setY(30);
        // newRound must run before the thread starts, since tick and paint use the map, player and
        // enemy from the first frame.
        newRound();

        addCommand(exitCommand);
        setCommandListener(this);
        new Thread(this).start();
    }

    void newRound()
    {
        // 13 rows by 37 columns alternating 1 and 2 (column 0 gets 1, column 1 gets 2); 37 columns
        // times the 16 passed to TileMap give the 592 at which laneX wraps.
        short[][] tiles = new short[13][37];
        for (int row = 0; row < 13; row++)
        {
            for (int col = 0; col < 37; col++)
            {
                tiles[row][col] = (short) (1 + (col & 1));
            }
        }
        // Item records are {x, y, hidden, timer}; every item stands on a lane.
        short[][][] items = {
            {{100, 74, 0, 0}, {260, 154, 0, 0}, {420, 114, 0, 0}},
            {{180, 114, 0, 0}, {340, 194, 0, 0}, {500, 154, 0, 0}}
        };
        // items is a new literal on every call, so each round starts with every hidden flag at 0.
        map = new TileMap(0, 0, tiles, items, laneY, 16, 16, tileImages);

        player = new PlayerSprite(playerRight, playerLeft);
        player.baseX = 100;
        lane = 2;
        player.baseY = laneY[lane];
        // At stage 0 the step size is 50, so run sleeps 100 ms a tick.
        player.updateStepSize();

        enemy = new AnimatedSprite2(enemyPrimary, enemySecondary);

        // Only round state is reset; scrollRate, smashing and shield keep their values and follow
        // the keys.
        score = 0;
        plucked = 0;
        laneDir = 0;
        laneX = 0;
        gameState = statePlay;
    }

    public void run()
    {
        while (running)
        {
            tick();
            repaint();
            // Stage 0 gives a step size of 50 and a 100 ms sleep, stage 2 gives 90 and 60 ms; an
            // interrupt only starts the next pass early.
            try
            {
                // A higher stage has a larger step size, so the game runs faster.
                Thread.sleep(150 - player.stepSize);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    void tick()
    {
        // Only play moves the world; in other states the frame stays frozen while updateCharacter
        // still runs.
        if (gameState == statePlay)
        {
            map.scroll(scrollRate, 0);
            laneX = (short) ((laneX + 2) % 592);

            // The player sways only while FIRE is held; otherwise it keeps its place.
            player.updatePhysics(smashing ? laneDir : 1, smashing);
            player.animate();
            // A lane change lasts 8 ticks; clearing laneDir with it ends the character's climb or
            // fall and the enemy's kindC.
            if (player.mode == player.modeJump && player.frameTick >= 8)
            {
                player.mode = player.modeIdle;
                laneDir = 0;
            }
            // One stage per 25 points, capped at 3: score 50 gives 2, 75 and above give 3; step
            // size is recomputed only when the stage changes.
            short stage = (short) Math.min(3, score / 25);
            if (stage != player.stage)
            {
                player.stage = stage;
                player.updateStepSize();
            }

            anim.animate();
            anim.scroll();
            // Once it reports itself hidden it restarts at x 0 from its first frame, so it loops
            // across the screen.
            if (!anim.isVisible())
            {
                anim.setX(0);
                anim.setFrameCounter(0);
                anim.setVisible(true);
            }

            updateEnemy();

            if (!player.isVisible())
            {
                // The caught player's hop has ended: the round is over.
                table.score = score;
                // A score equal to the lowest kept score does not qualify and goes straight to the
                // table.
                gameState = table.qualifies() ? stateNameEntry : stateTable;
            }
        }
        updateCharacter();
    }

    /**
     * Called once per play tick: moves the enemy, chooses its state from the player's lane and
     * keys, advances its frame, then resolves contact.
     */
    private void updateEnemy()
    {
        // The enemy turns at the ends of its walk and only walks while the view stands still.
        enemy.updatePosition(scrollRate, Math.abs(enemy.offset) >= 80);
        if (enemy.state == enemy.kindE && !enemy.isVisible())
        {
            // Smashed and gone: it comes back at its start point.
            enemy.state = enemy.kindA;
            enemy.offset = 0;
            enemy.setVisible(true);
        }
        else if (enemy.state != enemy.kindE && !enemy.moving)
        {
            // Reached only while the enemy is neither smashed nor moving, so a lane swap in
            // progress is never re-chosen; kindA is the default.
            short state = enemy.kindA;
            if (lane >= 3)
            {
                // On lanes 3 and 4 the enemy comes after the player: it swaps to the player's lane,
                // walks there, and braces while the player holds FIRE.
                if (enemy.getY() - TileMap.offsetY != laneY[lane])
                {
                    // getY includes the map's vertical offset, hence the subtraction above;
                    // setting moving keeps this choice from re-running during the swap.
                    state = enemy.kindF;
                    enemy.moving = true;
                }
                else
                {
                    state = smashing ? enemy.kindD : enemy.kindB;
                }
            }
            else if (laneDir != 0)
            {
                // On lanes 0 to 2 the enemy shows kindC during the player's lane change and kindA
                // otherwise.
                state = enemy.kindC;
            }
            // step resets only on a real change, so a held state keeps animating instead of
            // restarting each tick.
            if (state != enemy.state)
            {
                enemy.state = state;
                enemy.step = 0;
            }
        }
        enemy.updateFrame();

        // No contact while the enemy is smashed or the player is already caught (modeWalk), so
        // each meeting counts once.
        if (enemy.state != enemy.kindE && player.mode != player.modeWalk && enemy.collidesWith(player))
        {
            if (smashing)
            {
                enemy.state = enemy.kindE;
                enemy.step = 0;
                // Cleared so that, once the enemy returns, the state choice above is not blocked.
                enemy.moving = false;
                score += 5;
            }
            else
            {
                // Caught: the player hops and ends hidden.
                player.mode = player.modeWalk;
                // frameTick 0 restarts the hop; when it leaves the player hidden, tick ends the
                // round.
                player.frameTick = 0;
            }
        }
    }

    /**
     * Picks the character's mode by priority, first match wins: dead outside play, dying while
     * caught, exit at the -352 scroll end, hurt on the target, then climb, fall, jump while FIRE
     * is held, run while scrolling, else idle.
     */
    private void updateCharacter()
    {
        int targetX = laneX + TileMap.offsetX;
        int mode = character.modeIdle;
        if (gameState != statePlay)
        {
            mode = character.modeDead;
        }
        else if (player.mode == player.modeWalk)
        {
            mode = character.modeDying;
        }
        else if (TileMap.offsetX == -352)
        {
            mode = character.modeExit;
        }
        else if (!smashing && !shield && targetX <= player.getX() + 10 && targetX + 20 >= player.getX())
        {
            // The target must lie within player x - 20 to player x + 10 inclusive: with the player
            // at 100, targets 80 to 110 hurt, 79 or 111 do not; FIRE or the shield prevents it.
            mode = character.modeHurt;
        }
        else if (laneDir != 0)
        {
            mode = laneDir < 0 ? character.modeClimb : character.modeFall;
        }
        else if (smashing)
        {
            mode = character.modeJump;
        }
        else if (scrollRate != 0)
        {
            mode = character.modeRun;
        }
        if (mode != character.mode)
        {
            character.mode = (short) mode;
            character.setVisible(true);
        }
        // With the shield on this passes false and the character draws its tinted frames, as the
        // shield test checks.
        character.setFlipped(!shield);
        character.animate();
        character.moveHorizontally();
    }

    protected void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        map.drawTiles(g);

        // hit is cleared before drawLanes, so isHit reports only this frame's hit, worth one
        // point.
        map.hit = false;
        map.drawLanes(g, player.getX(), player.getY(), smashing, shield, laneX);
        if (map.isHit())
        {
            score++;
        }
        // Lane hits and plucks are scored while drawing, so score follows paint calls, not ticks.
        int pluck = map.drawSprites(g, player.getX(), player.getY(), smashing, shield, plucked % 3);
        if (pluck > 0)
        {
            score += pluck;
            plucked++;
        }

        player.paint(g);
        character.paint(g);
        anim.paint(g);
        enemy.paint(g);

        g.setColor(0xFFFFFF);
        g.drawString("Score " + score, 2, 2, Graphics.TOP | Graphics.LEFT);

        if (gameState == stateNameEntry)
        {
            table.drawNameEntry(g);
        }
        else if (gameState == stateTable)
        {
            table.drawHighScores(g);
        }
    }

    /**
     * In name entry and table states keys only drive the table; in play the checks are exclusive,
     * so one key does one thing, and every press repaints.
     */
    protected void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        if (gameState == stateNameEntry)
        {
            if (action == FIRE)
            {
                table.insertScore();
                gameState = stateTable;
            }
            else
            {
                // Raw key codes, not game actions, so digit keys reach the table.
                table.handleKey(keyCode);
            }
        }
        else if (gameState == stateTable)
        {
            if (action == FIRE)
            {
                newRound();
            }
        }
        else if (keyCode == KEY_STAR)
        {
            shield = !shield;
        }
        else if (action == LEFT || action == RIGHT)
        {
            // RIGHT gives -4 a tick, moving TileMap.offsetX toward its -352 end; LEFT gives 4,
            // back toward 0.
            scrollRate = action == LEFT ? 4 : -4;
        }
        else if (action == FIRE)
        {
            smashing = true;
        }
        else if ((action == UP || action == DOWN) && player.mode != player.modeWalk)
        {
            // A caught player can't change lane, and the next lane must lie in 0 to 4: UP from
            // lane 0 gives -1 and is ignored.
            int next = lane + (action == UP ? -1 : 1);
            if (next >= 0 && next < laneY.length)
            {
                lane = (short) next;
                laneDir = (short) (action == UP ? -1 : 1);
                player.baseY = laneY[lane];
                player.mode = player.modeJump;
                player.frameTick = 0;
            }
        }
        repaint();
    }

    protected void keyReleased(int keyCode)
    {
        int action = getGameAction(keyCode);
        if (action == LEFT || action == RIGHT)
        {
            scrollRate = 0;
        }
        else if (action == FIRE)
        {
            smashing = false;
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == exitCommand)
        {
            // running is cleared before exitApp so the game thread's loop ends.
            running = false;
            midlet.exitApp();
        }
    }
}
