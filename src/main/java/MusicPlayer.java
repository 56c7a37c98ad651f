/*
 * Plays MIDI songs one after another from a first-in, first-out queue of song ids. loadSongs must
 * run first: it creates the queue and reads the resources /snd/0.mid to /snd/6.mid into memory.
 * playNext is meant to be called repeatedly, and it starts the oldest queued song only when no
 * player is currently STARTED. Songs 0–4 loop until stopCurrent is called, while songs 5 and 6
 * play once. Every exception is printed and then ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private Player player = null;

    /**
     * Indexed by song id; an entry is null if its resource could not be read.
     */
    private byte[][] songData;
    private Vector queue = null;

    public final void loadSongs() {

        queue = new Vector();
        try {
            songData = new byte[7][];

            for (int i = 0; i < 7; i++) {
                songData[i] = readResource("/snd/" + i + ".mid");
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public final void enqueue(int songId) {
        queue.addElement(new Integer(songId));
    }

    public final void playNext() {
        if (queue == null) {
            return;
        }

        // Wait until the current song has finished
        if (player != null && player.getState() == Player.STARTED) {
            return;
        }

        if (queue.size() > 0) {
            // Element 0 is the oldest id, which gives first-in, first-out order.
            int nextSong = ((Integer) queue.elementAt(0)).intValue();
            queue.removeElementAt(0);

            try {
                // Closes the previous player, which may have stopped but still holds its
                // resources, before a new one is created.
                stopCurrent();
                player = Manager.createPlayer(
                        new ByteArrayInputStream(songData[nextSong]), "audio/midi");
                player.realize();
                // A loop count of -1 loops forever, so after song 3 starts, queued songs wait
                // until stopCurrent; song 5 ends by itself and the next call moves on.
                if (nextSong < 5) {
                    player.setLoopCount(-1);
                }
                player.start();
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }

    public final void stopCurrent() {
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public final void release() {
        stopCurrent();

        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * Copies the whole resource into memory one byte at a time. A missing resource or a read error
     * gives null.
     */
    private byte[] readResource(String name) {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(name);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) >= 0) {
                baos.write(ch);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
    }
}
