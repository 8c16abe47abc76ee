/*
 * Plays the end of a round through a real screen: a score that beats the saved table asks for a
 * name, FIRE saves it, and a fresh table reads it back from the record store. A score that only
 * ties the last row goes straight to the table.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreTest
{
    @Test
    public void aQualifyingRoundAsksForANameAndSavesTheTable() throws Exception
    {
        Phone.start();
        try
        {
            // Deleted before the screen is built so its table loads empty; a missing store throws,
            // which is ignored.
            RecordStore.deleteRecordStore("recorddata");
        }
        catch (Exception e)
        {
        }
        GameScreen screen = Phone.screen();
        // An empty phone shows zeros.
        assertEquals(0, screen.table.highScores[0]);
        assertEquals(26, HighScoreTable.highScoreData[4][9]);

        screen.score = 120;
        // A hidden player makes the next tick end the round.
        screen.player.setVisible(false);
        screen.tick();
        assertEquals(screen.stateNameEntry, screen.gameState);
        screen.keyPressed(-2);  // A to B
        screen.keyPressed(54);  // next letter
        screen.keyPressed(50);  // A back to Z
        screen.keyPressed(-3);
        screen.keyPressed(-3);  // from the first letter to the last
        screen.keyPressed(56);  // A to B
        screen.keyPressed(-5);
        assertEquals(screen.stateTable, screen.gameState);

        // The shared name data is cleared so the checks below pass only with values read back from
        // storage.
        HighScoreTable.highScoreData = new short[5][10];
        HighScoreTable read = new HighScoreTable(null);
        read.loadScores();
        assertEquals(120, read.highScores[0]);
        assertEquals(0, read.highScores[1]);
        short[] row = {1, 25, 0, 0, 1, 26, 26, 27, 28, 26};
        for (int i = 0; i < 10; i++)
        {
            assertEquals(row[i], HighScoreTable.highScoreData[0][i]);
        }
        assertEquals(26, HighScoreTable.highScoreData[1][5]);

        // FIRE on the table starts a new round with score 0.
        screen.keyPressed(-5);
        assertEquals(screen.statePlay, screen.gameState);
        assertEquals(0, screen.score);
    }

    @Test
    public void aScoreThatDoesNotBeatTheLastRowGoesStraightToTheTable() throws Exception
    {
        GameScreen screen = Phone.screen();
        int last = screen.table.highScores[4];
        screen.score = last;
        screen.player.setVisible(false);
        screen.tick();
        assertEquals(screen.stateTable, screen.gameState);
        assertEquals(last, screen.table.highScores[4]);
    }
}
