/*
 * Tests MusicPlayer directly, without GameScreen's thread, by calling playNext by hand to step
 * through the queue and reading the private player and queue fields by reflection. The @After
 * method releases the player after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class MusicPlayerTest {
    private final MusicPlayer music = new MusicPlayer();

    @After
    public void release() {
        music.release();
    }

    @Test
    public void playsTheQueueInOrderAndLoopsSongsBelowFive() throws Exception {
        music.loadSongs();
        music.enqueue(5);
        music.enqueue(1);
        music.playNext();
        Player five = (Player) field("player");
        assertEquals(Player.STARTED, five.getState());
        music.playNext();
        // A second playNext while song 5 is still STARTED keeps the same Player, so the queued
        // song 1 waits until five ends by itself.
        assertSame(five, field("player"));

        long end = System.currentTimeMillis() + 10000;
        while (five.getState() == Player.STARTED && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        music.playNext();
        Player one = (Player) field("player");
        assertNotSame(five, one);
        assertEquals(Player.STARTED, one.getState());
        // After 1.5 s song 1 is still STARTED, which is what the test name means by songs below
        // five looping.
        Thread.sleep(1500);
        assertEquals(Player.STARTED, one.getState());
    }

    @Test
    public void aSongWithNoSlotIsDroppedAndTheNextPlays() throws Exception {
        music.loadSongs();
        music.enqueue(9);
        music.enqueue(6);
        music.playNext();
        // Index 9 has no slot, so the first playNext plays nothing and drops it, leaving only song
        // 6 queued.
        assertNull(field("player"));
        assertEquals(1, ((Vector) field("queue")).size());
        music.playNext();
        assertEquals(Player.STARTED, ((Player) field("player")).getState());
    }

    private Object field(String name) throws Exception {
        Field f = MusicPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(music);
    }
}
