/*
 * Draws a full-screen black canvas and drives background music for the MIDlet. start loads the
 * songs, queues song 0 and launches a thread that calls playNext every 50 ms. Number keys 0–6
 * queue songs and star stops the current one. The loop, the key handler and stop each call the
 * player only while holding its monitor, so clearing the flag and releasing the player cannot
 * interleave with a playNext. The Exit command hands control to the MIDlet's quit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements Runnable, CommandListener {
    private Main midlet;
    private MusicPlayer music = new MusicPlayer();
    private boolean running = false;

    public GameScreen(Main midlet) {
        this.midlet = midlet;
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
    }

    public final void start() {
        music.loadSongs();
        music.enqueue(0);
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        // Under the lock, so the loop starts no song after the player is released.
        synchronized (music) {
            running = false;
            music.release();
        }
    }

    public final void run() {
        while (running) {
            synchronized (music) {
                // Rechecked inside the lock because stop may clear the flag and release the player
                // after the while test but before this thread gets the lock.
                if (running) {
                    music.playNext();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                System.out.println(e.toString());
            }
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected final void keyPressed(int keyCode) {
        synchronized (music) {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM6) {
                // The offset turns a key code into a song index, so KEY_NUM3 gives 3; KEY_NUM7 to
                // KEY_NUM9 and other keys outside these branches change nothing.
                music.enqueue(keyCode - KEY_NUM0);
            } else if (keyCode == KEY_STAR) {
                music.stopCurrent();
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        midlet.quit();
    }
}
