/*
 * Scrolling level map. A grid of tiles is drawn through shared static offsets, so other classes
 * see the same scroll position. drawLanes draws five lane images and drawSprites draws groups of
 * objects. Both test overlap with the player while smashing and set hit. Each sprite entry also
 * carries a hit timer that animates a marker above it for a few frames. scroll moves the offsets
 * and clamps the horizontal one to -352 through 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{

    private short cols;
    private short rows;
    private short[][] tiles;
    /**
     * Static, so every constructor call overwrites the scroll position that all maps and
     * PlayerSprite read.
     */
    static int offsetX;
    static int offsetY;
    boolean hit;
    short hitIndex;
    short groupCount;
    /**
     * Indexed by group, then entry, then field. Field 0 is x, field 1 is the bottom y, field 2
     * hides the image when nonzero, and field 3 is the hit timer, where 0 means not yet hit.
     */
    private short[][][] sprites;
    /**
     * Lane y positions; drawLanes reads the first five, so at least five are needed.
     */
    private short[] lanes;
    int tileWidth;
    int tileHeight;
    private Image[] tileImages;
    Image[] extraImages;

    public TileMap(int offsetX_, int offsetY_, short[][] tiles_, short[][][] sprites_, short[] lanes_, int tileWidth_, int tileHeight_, Image[] tileImages)
    {
        offsetX = offsetX_;
        offsetY = offsetY_;

        tileWidth = tileWidth_;
        tileHeight = tileHeight_;

        sprites = sprites_;
        lanes = lanes_;
        groupCount = (short) sprites.length;

        // Load tile gfx
        this.tileImages = tileImages;

        rows = (short) tiles_.length;
        // The column count comes from the first row, so every row must be at least that long.
        cols = (short) tiles_[0].length;
        tiles = tiles_;
    }

    public void drawTiles(Graphics g)
    {
        for (int col = 0; col < cols; col++)
        {
            for (int row = 0; row < rows; row++)
            {
                // A tile is drawn if any part of it overlaps the 240 by 208 view. For example,
                // with tileWidth 16, col 3 and offsetX -60, x is -12, which is above -16, so the
                // tile is drawn.
                if (((tileWidth * col + offsetX) > -tileWidth) && ((tileWidth * col + offsetX) < 240) && ((tileHeight * row + offsetY) > -tileHeight) && ((tileHeight * row + offsetY) < 208))
                {
                    // Tile values are one-based: value n uses tileImages[n - 1], so a 0 would
                    // index -1.
                    g.drawImage(tileImages[tiles[row][col] - 1], col * tileWidth + offsetX, row * tileHeight + offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Every lane shares the x position scrollOffset + offsetX and differs only in y. The player
     * overlaps a lane when its y matches exactly and its x lies from lane x - 10 to lane x + 20;
     * for lane x 100, that is 90 to 120.
     */
    public void drawLanes(Graphics g, int playerX, int playerY, boolean smashing, boolean shieldActive, short scrollOffset)
    {
        short currentLane = 0;
        int laneType = 0;

        for (currentLane = 0; currentLane < 5; currentLane++)
        {
            if (lanes[currentLane] + offsetY == playerY && scrollOffset + offsetX <= playerX + 10 && scrollOffset + offsetX + 20 >= playerX)
            {
                if (smashing)
                {
                    laneType = 1;
                    hit = true;
                }
            }
            // Lanes are drawn only while their x lies between -40 and 240.
            if ((scrollOffset + offsetX <= 240) && (scrollOffset + offsetX >= 0 - 40))
            {
                // Draw the image
                g.drawImage(GameScreen.laneImages[laneType], offsetX + scrollOffset, offsetY + lanes[currentLane], Graphics.BOTTOM | Graphics.LEFT);
            }
            // Mark the lane the player touches without hitting it
            if (!shieldActive)
            {
                if (lanes[currentLane] + offsetY == playerY && scrollOffset + offsetX <= playerX + 10 && scrollOffset + offsetX + 20 >= playerX && laneType != 1)
                {
                    // Draw the image
                    g.drawImage(GameScreen.markerImages[3], offsetX + scrollOffset + 5, offsetY + lanes[currentLane] - 1, Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            // Reset so the hit image applies only to the lane that was struck.
            laneType = 0;
        }
    }

    /**
     * Group g draws spriteImages[g], or spriteImages[g + 1] on the frame it is struck, so
     * spriteImages needs groupCount + 1 entries. Returns niceItemPlucked + 1 when some entry is
     * struck for the first time in this call, otherwise 0.
     */
    public short drawSprites(Graphics g, int playerX, int playerY, boolean smashing, boolean shieldActivated, int niceItemPlucked)
    {
        short groupCounter, indexer, graphicIndex = 0;
        short lastIndex = 0;

        for (groupCounter = 0; groupCounter < groupCount; groupCounter++)
        {
            indexer = groupCounter;
            for (graphicIndex = 0; graphicIndex < sprites[groupCounter].length; graphicIndex++)
            {
                // Optimization. Only draw if its in the screen view.
                if (((Math.abs(sprites[groupCounter][graphicIndex][0]) + offsetX) <= 240) && ((Math.abs(sprites[groupCounter][graphicIndex][0]) + offsetX) >= -35))
                {
                    // Check collision with the player
                    if (smashing)
                    {
                        // The strike zone runs from 10 pixels left of the player to 10 pixels
                        // inside the sprite's right edge, and the y values must match exactly.
                        if (sprites[groupCounter][graphicIndex][0] + offsetX <= playerX + 10 && (sprites[groupCounter][graphicIndex][0] + offsetX + GameScreen.spriteImages[indexer].getWidth() - 10) >= playerX && sprites[groupCounter][graphicIndex][1] + offsetY == playerY)
                        {
                            indexer = (short) (groupCounter + 1);
                            hit = true;
                            // Only the first strike on an entry starts its timer and reports
                            // lastIndex; later strikes only swap the drawn image.
                            if (sprites[groupCounter][graphicIndex][3] == 0)
                            {
                                sprites[groupCounter][graphicIndex][3] = 1;
                                hitIndex = (short) niceItemPlucked;
                                lastIndex = (short) (niceItemPlucked + 1);
                            }
                        }
                    }

                    if (sprites[groupCounter][graphicIndex][2] == 0)
                    {
                        g.drawImage(GameScreen.spriteImages[indexer], offsetX + sprites[groupCounter][graphicIndex][0], offsetY + sprites[groupCounter][graphicIndex][1], Graphics.BOTTOM | Graphics.LEFT);
                    }

                    // Show the marker above the sprite for a few frames after a hit
                    if (sprites[groupCounter][graphicIndex][3] != 0)
                    {
                        // The timer counts from 1 to 21, one per drawn frame, so the marker shows
                        // for 21 frames and then rests at 22. timer & 3 bobs it 0 to 3 pixels;
                        // timer 6 puts it 33 pixels above the sprite's y. Every marker uses the
                        // shared hitIndex.
                        if (sprites[groupCounter][graphicIndex][3] <= 21)
                        {
                            int offset = sprites[groupCounter][graphicIndex][3] & 3;
                            int ypos = sprites[groupCounter][graphicIndex][1] - 35 + offset;
                            g.drawImage(GameScreen.markerImages[hitIndex], offsetX + sprites[groupCounter][graphicIndex][0], offsetY + ypos, Graphics.BOTTOM | Graphics.LEFT);
                            sprites[groupCounter][graphicIndex][3]++;
                        }
                    }

                    // Restores the group's normal image for the next entry.
                    indexer = groupCounter;
                }
            }
        }
        return lastIndex;
    }

    public void scroll(int xRate, int yRate)
    {
        offsetX += xRate;
        offsetY += yRate;
        // Only offsetX is clamped. For example, -350 plus a rate of -5 gives -355, which is held
        // at -352.
        if (offsetX > 0)
        {
            offsetX = 0;
        }
        if (offsetX < -352)
        {
            offsetX = -352;
        }
    }

    /**
     * Within this class hit is only ever set to true, never cleared.
     */
    public boolean isHit()
    {
        return hit;
    }
}
