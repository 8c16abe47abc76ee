import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class HighScoreTable
{

    /**
     * Static, so every table shares one grid. Each row has initials as letter indices in slots 0
     * to 4 and score digits plus 26 in slots 5 to 9.
     */
    static short[][] highScoreData = new short[5][10];
    short[] scoreDigits;
    int[] highScores = new int[5];
    short rank;
    short cursorX;
    short cursorCol;
    short letterIndex;
    int score;
    short[] initials = new short[5];
    private Image[] letterImages;

    public HighScoreTable(Image[] letterImages)
    {
        this.letterImages = letterImages;
    }

    public void loadScores()
    {
        RecordStore rs = null;

        try
        {
            rs = RecordStore.openRecordStore("recorddata", false);
        }
        catch (Exception E)
        {
        }
        if (rs != null)
        {

            try
            {
                // Record ids start at 1 and map to rows from 0, so at most five records fit. A
                // read error stops loading the remaining rows.
                for (short recordIndex = 1; recordIndex <= rs.getNumRecords(); recordIndex++)
                {

                    byte[] streamBytes = rs.getRecord(recordIndex); // we connect a data stream to the byte array
                    ByteArrayInputStream bais = new ByteArrayInputStream(streamBytes);
                    DataInputStream dis = new DataInputStream(bais);
                    for (short col = 0; col < 10; col++)
                    {
                        highScoreData[recordIndex - 1][col] = dis.readShort();
                    }


                    // Rebuilds the score from its stored digits. For example, 26, 30, 26, 33, 27
                    // gives 4071.
                    highScores[recordIndex - 1] = ((10000 * (highScoreData[recordIndex - 1][5] - 26)) + (1000 * (highScoreData[recordIndex - 1][6] - 26)) + (100 * (highScoreData[recordIndex - 1][7] - 26)) + (10 * (highScoreData[recordIndex - 1][8] - 26)) + (1 * (highScoreData[recordIndex - 1][9] - 26)));

                    dis.close();
                    bais.close();
                    bais = null;
                }
            }
            catch (Exception e)
            {
                System.err.println("Failen reading hi scores!");
            }

            try
            {
                rs.closeRecordStore();
            }
            catch (Exception e2)
            {
                System.err.println(e2);
            }
        }
        else
        {   // No stored table: set every score digit to zero
            // Digit value 26 means zero. Initials keep their current values and highScores stays
            // at zero.
            for (int i = 0; i < 5; i++)
            {
                for (int l = 0; l < 5; l++)
                {
                    highScoreData[i][l + 5] = 26;
                }
            }
        }
    }

    public void saveScores()
    {
        try
        {
            // The store is deleted and rewritten so record ids 1 to 5 match rows 0 to 4 when
            // loadScores reads them back.
            RecordStore.deleteRecordStore("recorddata");
        }
        catch (Exception E)
        {
            System.err.println("4sfd");
        }
        RecordStore highScoreTable = null;
        try
        {
            highScoreTable = RecordStore.openRecordStore("recorddata", true);
        }
        catch (Exception e)
        {
            System.err.println("2sfd");
        }


        for (int saveIndex = 0; saveIndex < 5; saveIndex++)
        {

            try
            {   // -- and then, we have to add it to the table
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                for (short col = 0; col < 10; col++)
                {
                    dos.writeShort(highScoreData[saveIndex][col]); // then we write it into the datastream
                }

                byte[] streamBytes = baos.toByteArray(); // and then we extract it
                highScoreTable.addRecord(streamBytes, 0, streamBytes.length);
                dos.close();
                baos.close();
                baos = null;
                dos = null;
            }
            catch (Exception e)
            {
                System.err.println("6sfd");
            }
        }
        try
        {
            highScoreTable.closeRecordStore();
        }
        catch (Exception e)
        {
            System.err.println("3sfd");
        }
    }

    //
    // To check the recieved score against the highScoreTable
    //
    public boolean qualifies()
    {
        rank = 0;
        // rank becomes the first row with a lower score, so rows must be in descending order.
        // Equal scores do not qualify. If nothing qualifies, rank ends at 5.
        while (rank < 5)
        {
            if (score > highScores[rank])
            {
                return true;
            }
            rank++;
        }
        return false;

    }

    public void splitScore()
    {
        // this is a  5 byte score
        scoreDigits = new short[5];
        // Only scores from 0 to 99999 map onto the digit images 26 to 35. For example, 4071 gives
        // 26, 30, 26, 33, 27.
        scoreDigits[0] = (short) ((score / 10000) + 26);
        scoreDigits[1] = (short) (((score % 10000) / 1000) + 26);
        scoreDigits[2] = (short) ((score % 1000) / 100 + 26);
        scoreDigits[3] = (short) ((score % 100) / 10 + 26);
        scoreDigits[4] = (short) ((score % 10) + 26);

    }

    public void insertScore()
    {
        // Relies on rank as set by qualifies. Lower rows shift down and the last row is dropped.
        // The table is saved even when nothing was inserted.
        if (rank < 5)
        {
            splitScore();
            for (short l = 4; l > rank; l--)
            {   // bump down all the scores from rank to bottom
                highScores[l] = highScores[l - 1];
                for (int i = 0; i < 10; i++)
                {
                    highScoreData[l][i] = highScoreData[l - 1][i];
                }
            }
            highScores[rank] = score; // add score in remaining rank

            // Cleared only after splitScore has captured the digits used below.
            score = 0;
            for (short scoreIndex = 0; scoreIndex < 5; scoreIndex++)
            {
                highScoreData[rank][scoreIndex] = initials[scoreIndex];
                highScoreData[rank][scoreIndex + 5] = scoreDigits[scoreIndex];
            }


        }
        saveScores();
    }

    public void drawHighScores(Graphics g)
    {
        // Images 27 to 31 are the digits 1 to 5 under the plus-26 mapping, and serve as rank
        // numbers.
        g.drawImage(letterImages[27], 20, 60, 0);
        g.drawImage(letterImages[28], 20, 90, 0);
        g.drawImage(letterImages[29], 20, 120, 0);
        g.drawImage(letterImages[30], 20, 150, 0);
        g.drawImage(letterImages[31], 20, 180, 0);

        for (int row = 0; row < 5; row++)
        {
            for (short col = 0; col < 5; col++)
            {
                // First, draw the initials
                g.drawImage(letterImages[highScoreData[row][col]], 40 + col * 7, 60 + row * 30, 0);
            }
            for (short col = 5; col < 10; col++)
            {   // then we draw the score
                // The score columns 5 to 9 land at x 105 to 133, to the right of the initials.
                g.drawImage(letterImages[highScoreData[row][col]], 70 + col * 7, 60 + row * 30, 0);
            }
        }
    }

    // Letter selection for high score
    public void drawNameEntry(Graphics g)
    {
        short i;

        splitScore(); // we want to see the score in a nice ascii format

        for (i = 0; i < 5; i++)
        {
            // The first line is your current score
            g.drawImage(letterImages[scoreDigits[i]], 60 + i * 7, 80, 0);

            // The second line is your current name
            g.drawImage(letterImages[initials[i]], 60 + i * 7, 120, 0);
        }
        // Cursor above and below the selected letter
        g.drawImage(letterImages[36], 60 + cursorX, 113, 0);
        // cursorX must stay equal to cursorCol * 7 so the cursor images sit over the letter being
        // edited.
        g.drawImage(letterImages[37], 60 + cursorX, 127, 0);
    }


    public void handleKey(int keyCode)
    {
        switch (keyCode)
        {
            case -1: // up
            // Codes 50, 56, 52 and 54 are keypad keys 2, 8, 4 and 6, added alongside the negative
            // direction codes.
            case 50:
                // UP can be pressed to change letter value in the range A-Z and save to letterIndex
                switch (letterIndex)
                {
                    case 0:// current letter is A, change to Z
                        letterIndex = 25;
                        break;
                    default: // Decrement letterIndex by one
                        letterIndex--;
                        break;
                }
                initials[cursorCol] = letterIndex;
                break;
            case -2: // down
            case 56:
                // DOWN can be pressed to change letter value in the range A-Z and save to letterIndex
                switch (letterIndex)
                {
                    case 25:// current letter is Z, change to A
                        letterIndex = 0;
                        break;
                    default: // increment letterIndex by one
                        letterIndex++;
                        break;
                }
                initials[cursorCol] = letterIndex;
                break;
            case -3: // left
            case 52:
                // LEFT can be pressed to move the cursor left.
                // If current position is leftmost, move cursor to rightmost position.
                switch (cursorCol)
                {
                    case 0:// current position is leftmost, change to rightmost
                        cursorX = 28;
                        cursorCol = 4;
                        break;
                    default: // default, next letter to the left
                        cursorX = (short) (cursorX - 7); // next letter is located 7 pixels to the left
                        cursorCol--;
                        break;
                }
                // Moving the cursor resets letterIndex to 0 but leaves the stored letter as it is,
                // so the next up or down press counts from 0, not from that letter.
                letterIndex = 0;
                break;
            case -4: // right
            case 54:
                switch (cursorCol)
                {
                    case 4:// current position is rightmost, change to leftmost
                        cursorX = 0;
                        cursorCol = 0;
                        break;
                    default: // default, next letter to the right
                        cursorX = (short) (cursorX + 7); // next letter is located 7 pixels to the right
                        cursorCol++;
                        break;
                }
                letterIndex = 0;
                break;
        }

    }
}
