/*
 * Boots the MIDlet in a headless emulator and waits for a Main with a shown screen. It then checks
 * that a second startApp keeps the same canvas and a single loop thread, and that keys queue songs
 * behind the playing song 0 until star stops it. Finally it checks that quit ends the loop thread,
 * clears the player and removes the MIDlet's context. Reflection reads the private music, queue
 * and player fields, and the loop thread is found through its stack frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MainTest {
    @Test
    public void startShowsOneCanvasKeysQueueSongsAndQuitEndsIt() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "Main"});
        // One deadline shared by every wait below, so the whole test waits about 10 s at most in
        // total rather than per loop.
        long end = System.currentTimeMillis() + 10000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof Main
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Main main = (Main) MIDletBridge.getCurrentMIDlet();
        GameScreen canvas = Main.canvas;
        assertSame(canvas, Display.getDisplay(main).getCurrent());

        main.startApp();
        assertSame(canvas, Main.canvas);
        // A second loop thread started by the repeated startApp would make this count 2.
        List<Thread> threads = canvasThreads();
        assertEquals(1, threads.size());

        // Song 0 loops from the start, so a queued song waits until * stops it.
        Object music = field(canvas, "music");
        Vector queue = (Vector) field(music, "queue");
        while (field(music, "player") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // KEY_NUM7 lies outside the accepted 0–6 range and adds nothing, so the size of 1 comes
        // only from KEY_NUM6.
        canvas.keyPressed(Canvas.KEY_NUM7);
        canvas.keyPressed(Canvas.KEY_NUM6);
        assertEquals(1, queue.size());
        canvas.keyPressed(Canvas.KEY_STAR);
        while (!queue.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, queue.size());

        main.quit();
        // The join is bounded at 5 s, so a loop that never ends fails the next assert instead of
        // hanging the test.
        threads.get(0).join(5000);
        assertFalse(threads.get(0).isAlive());
        assertNull(field(music, "player"));
        assertNull(MIDletBridge.getMIDletContext(main));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static List<Thread> canvasThreads() {
        List<Thread> found = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                // A thread is added once for each matching frame in its stack.
                if (frame.getClassName().equals("GameScreen") && frame.getMethodName().equals("run")) {
                    found.add(e.getKey());
                }
            }
        }
        return found;
    }
}
