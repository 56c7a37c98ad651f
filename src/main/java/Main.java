/*
 * Runs the game as a MIDlet: the first startApp builds a GameScreen, shows it and starts it. The
 * started flag keeps a later resume from building a second screen. quit stops that screen, then
 * tells the platform the MIDlet is finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Main extends MIDlet {
    public static int state;
    public static GameScreen canvas;

    public boolean started = false;

    private void initDisplay() {
        canvas = new GameScreen(this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected final void startApp() throws MIDletStateChangeException {
        // startApp is called again after every pause, so without this check each resume would
        // replace the running canvas.
        if (!started) {
            initDisplay();
            started = true;
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
    }

    public final void quit() {
        // The canvas is stopped before notifyDestroyed, so the screen halts before the platform
        // ends the app.
        canvas.stop();

        try {
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception e) {
            System.out.println(e.toString());

        }
    }
}
