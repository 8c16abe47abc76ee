/*
 * Application entry point: builds the GameScreen canvas when constructed and shows it when the
 * platform starts the app. exitApp calls destroyApp and then notifyDestroyed to end the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MyMIDlet extends MIDlet {
	private Display display; 
	private GameScreen canvas; 

	public MyMIDlet()
	{
		display = Display.getDisplay( this );
		canvas = new GameScreen( this );
	}
	
	protected void startApp() throws MIDletStateChangeException
	{
		display.setCurrent( canvas );
	}

	protected void pauseApp() {

	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	}
	
	//
	// MIDlet exit point
	//
	protected void exitApp()
	{
		try
		{
			destroyApp(false);
		}
		catch (MIDletStateChangeException ex)
		{
			ex.printStackTrace();
		}
		notifyDestroyed();
	}
}
