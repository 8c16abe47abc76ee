/*
 * Base sprite holding an image, a position, flip, visibility and a flag. paint draws the image
 * with (x, y) as its bottom-left corner, and collidesWith compares bounding boxes. Subclasses swap
 * images through setImage and read the flip state to choose frame sets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple sprite class.
 */
public class Sprite
{
  protected int x = 0;
  protected int y = 0;
  protected Image image;
  /**
   * Only stored and reported; paint does not mirror the image.
   */
  private boolean flipped;
  boolean flagged;
  boolean visible = true;

    public Sprite(Image image, boolean flipped)
    {
            this.flipped = flipped;
            this.image = image;
    }

    public void paint(Graphics g)
    {
        if (visible)
        {   // the image is anchored at its bottom left corner
            g.drawImage( image, x, y, Graphics.BOTTOM | Graphics.LEFT );
        }
    }

    public void move(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    // With bounding box collision check. Not pixel
    public final boolean collidesWith(Sprite s)
    {
        if (!this.visible || !s.visible)
        {
            return false;
        }
        // Boxes extend right and up from (x, y), because y is the bottom edge. Touching edges
        // count as a hit: a sprite at x 0 with width 10 collides with one at x 10.
        return (this.x <= s.x + s.getWidth())
        && (this.x + this.getWidth() >= s.x)
        && (this.y - this.getHeight() <= s.y)
        && (this.y >= s.y - s.getHeight());
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public Image getImage()
    {
        return(image);
    }

    public int getWidth()
    {
        // Needs a non-null image.
        return( image.getWidth() );
    }

    public int getHeight()
    {
        return( image.getHeight() );
    }

    public void setX(int newx)
    {
        x = newx;
    }
    
    public int getX()
    {
        return x;
    }

    public void setY(int newy)
    {
        y = newy;
    }
    
    public int getY()
    {
        return y;
    }
    
    public void setFlipped( boolean flip )
    {
        flipped = flip;
    }

    public boolean isFlipped()
    {
        return(flipped);
    }

    public void setVisible(boolean visibility)
    {
        visible = visibility;
    }

    public boolean isVisible()
    {
        return(visible);
    }

    public boolean isFlagged()
    {
        return(flagged);
    }

    public void setFlagged(boolean flag)
    {
        flagged = flag;
    }

}
