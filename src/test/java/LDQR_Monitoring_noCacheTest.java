/*
 * Launches the sketch through its own main, finds the running instance by reflection on its Swing
 * canvas, then checks screen pixels, sound playback, stored OSC values and the saved CSV. Test
 * code never touches sketch state directly: read and run queue FutureTasks that AfterFrame's post
 * hook runs on the animation thread after a frame, and the test thread blocks until each one
 * finishes. OSC input leaves through a UDP sender aimed at port 12000 on loopback, and waitFor
 * polls until the values arrive. Tests run in name order against one shared sketch, so job01 sees
 * the first screen untouched, and tests that send Hall values end with sendZeros so the next one
 * starts from zeros.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.transport.OSCPortOut;

import processing.core.PSurfaceNone;
import processing.data.TableRow;
import processing.sound.SoundFile;

/**
 * Runs the sketch once, started from its main as users start it, and drives it as a user does:
 * the mouse as a finger, keys, and OSC packets sent to port 12000 as the book sends them.
 * Everything that touches the sketch runs on its animation thread, right after a frame is drawn.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LDQR_Monitoring_noCacheTest {

    /**
     * Set once by startSketch and shared by every test; nothing resets the sketch between tests.
     */
    static LDQR_Monitoring_noCache sketch;
    static Frame window;
    static OSCPortOut book;
    /**
     * The one hook instance; read feeds its queue, so read only works after startSketch has
     * registered it.
     */
    static final AfterFrame afterFrame = new AfterFrame();

    /**
     * Plain RGB values with no alpha, compared with what pixel() returns.
     */
    static final int BACKGROUND = 0x323232, WHITE = 0xFFFFFF, GREY = 0x7D7D7D, BLACK = 0, RED = 0xFF0000;

    /** Registered as the sketch's "post" method: runs the queued tasks after each frame. */
    public static class AfterFrame {
        /**
         * A concurrent queue because the test thread adds tasks while the animation thread polls
         * them.
         */
        final Queue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<>();

        public void post() {
            // Taking the size first means a task added while this loop runs waits for the next
            // frame; run's second, empty task relies on that to land a full frame after the first.
            for (int queued = tasks.size(); queued > 0; queued--) tasks.poll().run(); // not those queued meanwhile
        }
    }

    @BeforeClass
    public static void startSketch() throws Exception {
        // main starts the sketch; the loop below waits up to 30 s for the instance to be found and
        // to have drawn at least twice, so setup and one draw are done.
        LDQR_Monitoring_noCache.main(new String[0]);
        long end = System.currentTimeMillis() + 30000;
        while (sketch == null || sketch.frameCount < 2) {
            assertTrue("the sketch did not start", System.currentTimeMillis() < end);
            Thread.sleep(100);
            // The sketch instance is reached through the component tree: a JFrame whose content
            // pane holds a SmoothCanvas, whose enclosing-instance field this$0 is the surface,
            // whose PSurfaceNone field sketch is the PApplet.
            for (Frame frame : Frame.getFrames()) {
                if (!(frame instanceof JFrame)) continue;
                for (Component canvas : ((JFrame) frame).getContentPane().getComponents()) {
                    if (!canvas.getClass().getSimpleName().equals("SmoothCanvas")) continue;
                    Field surface = canvas.getClass().getDeclaredField("this$0");
                    Field parent = PSurfaceNone.class.getDeclaredField("sketch");
                    surface.setAccessible(true);
                    parent.setAccessible(true);
                    sketch = (LDQR_Monitoring_noCache) parent.get(surface.get(canvas));
                    window = frame;
                }
            }
        }
        // Processing calls afterFrame.post() after each draw from here on; no read can complete
        // before this line.
        sketch.registerMethod("post", afterFrame);
        // The sender the tests treat as the book; it targets the port the sketch listens on.
        book = new OSCPortOut(InetAddress.getLoopbackAddress(), 12000);
    }

    /**
     * Blocks up to 10 s: a timeout throws TimeoutException, and an exception inside the task comes
     * back wrapped in ExecutionException.
     */
    static <T> T read(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        afterFrame.tasks.add(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    static void run(Runnable task) throws Exception {
        read(() -> {
            task.run();
            return null;
        });
        // Waits for a further post, so the sketch has drawn one complete frame with the task's
        // changes before the test looks at it.
        read(() -> null); // one whole frame drawn after the task
    }

    /**
     * Each poll runs the condition on the animation thread, so a poll lasts at least until the
     * next frame plus the 20 ms sleep; a condition already true returns at once without checking
     * the clock.
     */
    static void waitFor(String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!read(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Sets key and calls keyPressed directly, without a real key event; keyCode is left as it was.
     */
    static void press(char key) throws Exception {
        run(() -> {
            sketch.key = key;
            sketch.keyPressed();
        });
    }

    /**
     * Moves only mouseX and mouseY and calls no mouse handler, so the sketch sees a finger purely
     * from the position it reads while drawing.
     */
    static void touch(int x, int y) throws Exception {
        run(() -> {
            sketch.mouseX = x;
            sketch.mouseY = y;
        });
    }

    /** A finger put down on (x, y), then lifted. */
    static void tap(int x, int y) throws Exception {
        // The finger is lifted by moving it to (0, 0), which every test uses as no touch.
        touch(x, y);
        touch(0, 0);
    }

    /**
     * Detection has to be off first, since job04 shows page keys are ignored while it is on; for
     * example page 4 gives '0' + 4, the key '4'.
     */
    static void open(int page) throws Exception {
        touch(0, 0);
        detection(false);
        press((char) ('0' + page));
    }

    static void detection(boolean on) throws Exception {
        // 'c' flips listenHallEffect, so it is pressed only when the current value differs from
        // the one wanted.
        if (read(() -> sketch.listenHallEffect) != on) press('c');
    }

    /**
     * Each int is boxed into an Integer argument of one JavaOSC message.
     */
    static void send(String address, int... values) throws Exception {
        List<Object> arguments = new ArrayList<>();
        for (int value : values) arguments.add(value);
        book.send(new OSCMessage(address, arguments));
    }

    static void sendZeros() throws Exception {
        // Values each page carries after its leading Hall value; page 1 sends 1 + 16 = 17 zeros,
        // matching the 17 values job02 sends.
        int[] sizes = {16, 4, 4, 3, 3, 13};
        for (int page = 1; page <= 6; page++) send("/page" + page, new int[1 + sizes[page - 1]]);
        // Page 6 is sent last, so the wait checks its values: hallArray[5] holds page 6's leading
        // value and page6OSC[12] its last.
        waitFor("the book's values back at 0", () -> sketch.page6OSC[12] == 0 && sketch.hallArray[5] == 0, 2000);
    }

    static int pixel(int x, int y) throws Exception {
        // get returns ARGB; masking drops the alpha, so opaque white 0xFFFFFFFF compares as
        // 0xFFFFFF.
        return read(() -> sketch.get(x, y)) & 0xFFFFFF;
    }

    /**
     * True if any given file is playing; with no files it is false.
     */
    static boolean playing(SoundFile... files) {
        for (SoundFile file : files) if (file.isPlaying()) return true;
        return false;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job01StartOpensTheFirstScreen() throws Exception {
        // Depends on running first in name order, before any test has changed the state or the
        // screen.
        assertEquals(800, sketch.width);
        assertEquals(800, sketch.height);
        assertEquals("present mode fills the screen", window.getGraphicsConfiguration().getBounds().getSize(), window.getSize());
        assertEquals("Source Code Pro", sketch.f.getName());
        assertArrayEquals(new String[] {"time", "page", "sensor"}, sketch.table.getColumnTitles());
        assertTrue(read(() -> playing(sketch.page1.loop1) && playing(sketch.page2.Ocean1) && playing(sketch.page5.Ocean1)
                && playing(sketch.page6.loopBoat)));
        assertEquals(0, (int) read(() -> sketch.state));
        assertEquals("text block", BLACK, pixel(15, 325));
        assertEquals("OSC panel, Hall square at its start value", BLACK, pixel(25, 25));
        assertEquals("[R] square", BLACK, pixel(30, 745));
        assertEquals(BACKGROUND, pixel(5, 5));
        assertTrue("[C] line", read(() -> {
            // Looks for any pixel whose blue channel is above 200 in the band under the [C] label.
            for (int x = 20; x < 300; x++) for (int y = 770; y < 785; y++) if ((sketch.get(x, y) & 0xFF) > 200) return true;
            return false;
        }));
    }

    @Test
    public void job02OscInputIsStoredAndShown() throws Exception {
        detection(false);
        // Each page's first value is its Hall value; the rest go to that page's array, as the
        // asserts below show.
        send("/page1", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        send("/page2", 1, 21, 22, 23, 24);
        send("/page3", 2, 31, 32, 33, 34);
        send("/page4", 0, 41, 42, 43);
        send("/page5", 0, 51, 52, 53);
        send("/page6", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
        waitFor("page 6's values", () -> sketch.page6OSC[12] == 13, 2000);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, sketch.page1OSC);
        assertArrayEquals(new int[] {21, 22, 23, 24}, sketch.page2OSC);
        assertArrayEquals(new int[] {31, 32, 33, 34}, sketch.page3OSC);
        assertArrayEquals(new int[] {41, 42, 43}, sketch.page4OSC);
        assertArrayEquals(new int[] {51, 52, 53}, sketch.page5OSC);
        // Page 6's first seven values after the Hall value fill Page6_rows and the last six fill
        // Page6_cols.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, sketch.Page6_rows);
        assertArrayEquals(new int[] {8, 9, 10, 11, 12, 13}, sketch.Page6_cols);
        // The leading values sent to pages 1 to 6 were 0, 1, 2, 0, 0, 0.
        assertArrayEquals(new int[] {0, 1, 2, 0, 0, 0}, sketch.hallArray);
        // Hall value 0 draws white, 1 grey (0x7D is 125) and 2 black, matching fillHall below.
        assertEquals("Hall 0", WHITE, pixel(25, 25));
        assertEquals("Hall 1", GREY, pixel(45, 25));
        assertEquals("Hall 2", BLACK, pixel(65, 25));
        sendZeros();
    }

    @Test
    public void job03PageDetectionNeedsExactlyOneHallValueAtOne() throws Exception {
        detection(true);
        send("/page3", 1, 0, 0, 0, 0);
        // A single Hall value at 1 on page 3 opens it, and state holds the page number times ten.
        waitFor("page 3", () -> sketch.state == 30, 2000);
        assertEquals("page 3's left button is drawn", 0xDCDCDC, pixel(255, 325));
        send("/page2", 1, 0, 0, 0, 0);
        waitFor("two Hall values at 1", () -> sketch.hallArray[1] == 1, 2000);
        // Lets one full frame go by so the sketch has acted on both values before state is read.
        run(() -> {});
        assertEquals("two pages open at once change nothing", 30, (int) read(() -> sketch.state));
        send("/page3", 0, 0, 0, 0, 0);
        // Once page 3's value falls back to 0, page 2's is the only one at 1, so page 2 opens.
        waitFor("page 2", () -> sketch.state == 20, 2000);
        sendZeros();
    }

    @Test
    public void job04ManualNavigationWithDetectionOff() throws Exception {
        detection(true);
        int before = read(() -> sketch.state);
        press('4');
        assertEquals("page keys do nothing while detection is on", before, (int) read(() -> sketch.state));
        // Uppercase 'C' also flips detection, here from on to off.
        press('C');
        assertFalse(read(() -> sketch.listenHallEffect));
        press('4');
        assertEquals(40, (int) read(() -> sketch.state));
        press('6');
        assertEquals(60, (int) read(() -> sketch.state));
        press('c');
        assertTrue(read(() -> sketch.listenHallEffect));
    }

    @Test
    public void job05HHidesAndShowsTheOscPanel() throws Exception {
        open(4);
        assertNotEquals(BACKGROUND, pixel(25, 25));
        // 'h' hides the panel and 'H' shows it again; each is checked on its own.
        press('h');
        assertEquals(BACKGROUND, pixel(25, 25));
        press('H');
        assertNotEquals(BACKGROUND, pixel(25, 25));
    }

    @Test
    public void job06Page1LoopsFollowTheFingerAndTheSunPlaysClips() throws Exception {
        open(1);
        LDQR_Monitoring_noCache.Page1 page = sketch.page1;
        // Moving between zones sets objLoop1 to 100, and volLoop1 rises toward it over the next
        // frames; staying still lets it fall back.
        touch(666, 400); // zone 1
        touch(643, 508); // zone 2
        touch(666, 400);
        assertEquals(100, read(() -> page.objLoop1), 0);
        waitFor("the loops faded in", () -> page.volLoop1 > 90, 1500);
        assertTrue(read(() -> playing(page.loop1, page.loop2)));
        waitFor("the loops faded out once the finger is still", () -> page.volLoop1 < 1, 3500);

        // Each touch of the sun moves indexSun on by one and starts a sun or bird clip.
        int index = read(() -> page.indexSun);
        touch(400, 400); // the sun
        assertEquals(index + 1, (int) read(() -> page.indexSun));
        waitFor("a sun or bird clip", () -> playing(page.sun) || playing(page.birds), 1000);
        touch(0, 0);
        waitFor("the clip to end", () -> !playing(page.sun) && !playing(page.birds), 3000);
        // Loops two sun clips by hand to check that a touch adds no clip while two are already
        // playing.
        run(() -> {
            page.sun[0].loop();
            page.sun[1].loop();
        });
        waitFor("two clips playing", () -> page.sun[0].isPlaying() && page.sun[1].isPlaying(), 1000);
        touch(400, 400);
        assertEquals("no third clip", index + 1, (int) read(() -> page.indexSun));
        run(() -> {
            page.sun[0].stop();
            page.sun[1].stop();
        });
        touch(0, 0);
    }

    @Test
    public void job07Page2WindowsFadeLoopsInThenDogsBark() throws Exception {
        open(2);
        // Measured right after the page opens, so the first bark can be checked to come about 3 s
        // later.
        long opened = System.currentTimeMillis();
        touch(355, 335); // left window
        LDQR_Monitoring_noCache.Page2 page = sketch.page2;
        // The tests treat y as a loop's target volume and x as the level that follows it during
        // the fade.
        assertTrue(read(() -> page.fadeIn && page.volLoopOcean1.y == 50 && page.volLoopOcean2.y == 70
                && page.volLoopKids.y == 80 && page.volLoopBirds.y == 50));
        waitFor("the 2 s fade in", () -> !page.fadeIn, 2500);
        assertTrue(read(() -> page.volLoopOcean1.x > 40));
        run(() -> {});
        assertTrue("random volumes after the fade", read(() -> page.volLoopOcean1.y >= 20 && page.volLoopOcean1.y <= 65
                && page.volLoopOcean2.y >= 40 && page.volLoopOcean2.y <= 80 && page.volLoopKids.y >= 75
                && page.volLoopBirds.y >= 20 && page.volLoopBirds.y <= 50));
        assertFalse("no dog before 3 s", read(() -> playing(page.Chien)));
        waitFor("the first dog", () -> playing(page.Chien), 2500);
        assertTrue(System.currentTimeMillis() - opened >= 2900);
        touch(0, 0); // closed
        assertTrue(read(() -> page.fadeOut && page.volLoopOcean1.y == 0 && page.volLoopKids.y == 0));
        waitFor("the 2 s fade out", () -> page.volLoopOcean1.x < 1 && page.volLoopKids.x < 1, 2500);
    }

    @Test
    public void job08Page3ButtonsPlayShortThenLongSoundsThenTheSong() throws Exception {
        open(3);
        LDQR_Monitoring_noCache.Page3 page = sketch.page3;
        // Left button: one press counted and the sound panned to -1.
        tap(320, 390); // left button
        assertEquals(1, (int) read(() -> page.nberJumps));
        assertEquals("panned left", -1, (int) read(() -> page.panning));
        waitFor("a short sound", () -> playing(page.sonsCourt), 1000);
        tap(480, 390); // right button
        assertEquals("panned right", 1, (int) read(() -> page.panning));
        // Taps 3 to 11 bring the count to 11 presses, past which long sounds play.
        for (int i = 3; i <= 11; i++) tap(320, 390);
        waitFor("a long sound", () -> playing(page.sonsLongs), 1000);
        for (int i = 12; i <= 19; i++) tap(320, 390);
        assertFalse(read(() -> page.songStarted));
        // The 20th press starts the song at full target volume; with no more presses its target
        // falls to 50 and then 0.
        tap(320, 390);
        assertTrue(read(() -> page.songStarted && page.song.isPlaying() && page.volLoopSong.y == 100));
        waitFor("the song at half without presses", () -> page.volLoopSong.y == 50, 6000);
        waitFor("the song silent", () -> page.volLoopSong.y == 0, 7000);
    }

    @Test
    public void job09Page4PlaysMudSoundsInShuffledOrderAndFrogsBetweenCycles() throws Exception {
        open(4);
        LDQR_Monitoring_noCache.Page4 page = sketch.page4;
        int frog = read(() -> page.indexFrog);
        for (int i = 1; i <= 9; i++) {
            tap(325, 525);
            // After tap i the index is i % 9, so the ninth tap wraps it to 0.
            assertEquals(i % 9, (int) read(() -> page.indexSplotchs));
            // The sound due is found through splotchs_Order, the shuffled order of the nine files.
            waitFor("the next mud sound", () -> page.splotchs[page.splotchs_Order.get(page.indexSplotchs)].isPlaying(), 1000);
        }
        // Finishing a cycle of nine moves the frog turn on by one, wrapping after 3.
        assertEquals("the frog turn moves on after nine", (frog + 1) % 3, (int) read(() -> page.indexFrog));
    }

    @Test
    public void job10Page5StepsAndZone3Loops() throws Exception {
        open(5);
        LDQR_Monitoring_noCache.Page5 page = sketch.page5;
        // Entering the page sets the ocean's target to 25.
        assertEquals("ocean on the first visit", 25, read(() -> page.volLoopOcean1.y), 0);
        tap(400, 230); // zone 3
        assertTrue(read(() -> page.volLoopChien.y == 100 && page.volLoopMouettes.y == 100));
        waitFor("a step", () -> playing(page.PasZone3), 1000);
        waitFor("dog and seagulls faded in", () -> page.volLoopChien.x > 90, 2000);
        tap(400, 600); // zone 1
        assertTrue(read(() -> page.volLoopChien.y == 0 && page.volLoopMouettes.y == 0));
        waitFor("a step", () -> playing(page.PasZone1_A), 1000);
        waitFor("dog and seagulls faded out", () -> page.volLoopChien.x < 1, 2000);
        assertTrue(read(() -> page.volLoopOcean1.x > 0));
        // Leaving for page 4 lets the ocean fade out; coming back to page 5 sets the target to 25
        // again.
        press('4');
        waitFor("the ocean silent on another page", () -> page.volLoopOcean1.x < 1, 2500);
        press('5');
        assertEquals("ocean again on the next visit", 25, read(() -> page.volLoopOcean1.y), 0);
        waitFor("the ocean fading in again", () -> page.volLoopOcean1.x > 1, 2000);
    }

    @Test
    public void job11Page6RowAndColumnSensorsFadeTheBoatInAndPlayEvents() throws Exception {
        open(6);
        LDQR_Monitoring_noCache.Page6 page = sketch.page6;
        // A leading 0, seven row values with a 2 at index 3, then six column values with a 2 at
        // index 2.
        send("/page6", 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0); // row 3 and column 2
        waitFor("the cell touched", () -> page.moving, 2000);
        assertEquals("cell 21 grey", GREY, pixel(310, 360));
        assertEquals(100, read(() -> page.objLoopBoat), 0);
        waitFor("an event", () -> page.indexEvent == 1 && playing(page.events), 1000);
        // The next event is scheduled between 10 and 15 s after this one.
        assertTrue(read(() -> page.deltaEvent >= 10000 && page.deltaEvent <= 15000));
        waitFor("the boat faded in", () -> page.volLoopBoat > 90, 1500);
        sendZeros();
    }

    @Test
    public void job12LeavingAPageFadesItsLoopsAndStopsPage6Events() throws Exception {
        open(6);
        LDQR_Monitoring_noCache.Page6 page = sketch.page6;
        touch(150, 100);
        touch(250, 100);
        waitFor("the boat faded in", () -> page.volLoopBoat > 50, 1500);
        // Starts an event clip by hand so the test can see that leaving the page stops it.
        run(() -> page.events[0].loop());
        // Page 1 is opened while detection is still off from open(6).
        press('1');
        touch(0, 0);
        waitFor("events stopped", () -> !playing(page.events), 1000);
        assertEquals(0, read(() -> page.objLoopBoat), 0);
        waitFor("the boat silent", () -> page.volLoopBoat < 1, 2500);
    }

    @Test
    public void job13RecordTouchesAndSaveThemAsCsv() throws Exception {
        open(4);
        // 'r' starts recording and turns the [R] square red.
        press('r');
        assertEquals("red square", RED, pixel(30, 745));
        tap(325, 525);
        TableRow last = read(() -> sketch.table.getRow(sketch.table.getRowCount() - 1));
        // Time follows MsConversion's hours: minutes: seconds format, and a recording this short
        // has 0 hours and 0 minutes.
        assertTrue(last.getString("time"), last.getString("time").matches("0: 0: \\d+"));
        assertEquals(4, last.getInt("page"));
        assertEquals(1, last.getInt("sensor"));

        Path folder = Files.createTempDirectory("record");
        File chosen = folder.resolve("touches.csv").toFile();
        // The second 'r' stops recording and opens a save dialog that suggests record.csv.
        press('r');
        FileDialog dialog = saveDialog();
        assertEquals("record.csv", dialog.getFile());
        // Dialog changes go through the AWT event thread; hiding it with a file set acts as the
        // user's choice.
        EventQueue.invokeLater(() -> {
            dialog.setDirectory(folder.toString());
            dialog.setFile(chosen.getName());
            dialog.setVisible(false);
        });
        // The file is written after the dialog closes, so its length is polled.
        waitFor("the file", () -> chosen.length() > 0, 3000);
        List<String> lines = Files.readAllLines(chosen.toPath());
        assertEquals("time,page,sensor", lines.get(0));
        assertTrue(lines.get(lines.size() - 1).endsWith(",4,1"));

        assertTrue(chosen.delete());
        // Records again with no touch before the dialog is cancelled.
        press('r');
        press('r');
        FileDialog cancelled = saveDialog();
        EventQueue.invokeLater(() -> { // cancelled: the dialog closes with no file
            cancelled.setFile(null);
            cancelled.setVisible(false);
        });
        waitFor("the dialog closed", () -> !cancelled.isShowing(), 3000);
        // One more full frame so any write that follows the cancel would already have happened.
        run(() -> {});
        assertEquals("a cancelled save writes nothing", 0, folder.toFile().list().length);
        // Also checks that nothing falls back to the suggested name in the working folder.
        assertFalse(new File("record.csv").exists());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void ruleMap2QuadraticEaseInOutAndUnknownCurves() {
        float[][] volumeCurve = {{0, 0}, {25, 0.125f}, {50, 0.5f}, {75, 0.875f}, {100, 1}};
        // Quadratic ease in-out from 0..100 to 0..1: at 25, 2 × 0.25² = 0.125; at 75, 1 − 2 ×
        // 0.25² = 0.875.
        for (float[] point : volumeCurve) assertEquals(point[1], sketch.map2(point[0], 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN_OUT), 1e-6);
        // A type of 9 or a when of 3 is not a known curve, and map2 gives 0.
        assertEquals("unknown type", 0, sketch.map2(50, 0, 100, 0, 1, 9, sketch.EASE_IN_OUT), 0);
        assertEquals("unknown when", 0, sketch.map2(50, 0, 100, 0, 1, sketch.QUADRATIC, 3), 0);
    }

    @Test
    public void ruleMsConversionGivesHoursMinutesSeconds() {
        LDQR_Monitoring_noCache.Square square = sketch.page4.squares[0];
        // Seconds are truncated: 999 ms is under one second.
        assertEquals("0: 0: 0", square.MsConversion(999));
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1: 2: 5", square.MsConversion(3725000));
        // 25 h and 59 s give 1 hour, since hours are taken modulo 24.
        assertEquals("hours wrap at 24", "1: 0: 59", square.MsConversion(25 * 3600000 + 59000));
    }

    @Test
    public void ruleSquareIsTouchedStrictlyInsideOrStrictlyAboveItsThreshold() throws Exception {
        LDQR_Monitoring_noCache.Square square = sketch.page4.squares[0]; // x and y 250..400, id 1, lim 1, sensor 2
        // The cases probe both edges of each axis: x at 250 and 400, y at 450 and 600; a point on
        // an edge is outside.
        int[][] insideOrNot = {{251, 451, 1}, {399, 599, 1}, {250, 500, 0}, {400, 500, 0}, {300, 450, 0}, {300, 600, 0}};
        open(1);
        for (int[] at : insideOrNot) {
            // The position is set and checked in one task, so no frame runs in between that could
            // move it.
            assertEquals(at[0] + "," + at[1], at[2], (int) read(() -> {
                sketch.mouseX = at[0];
                sketch.mouseY = at[1];
                return square.checkMouseOver();
            }));
        }
        touch(0, 0);
        // With the finger at (0, 0), a sensor value of 1 equal to the threshold is not a touch,
        // and 2 is.
        send("/page4", 0, 0, 0, 1);
        waitFor("sensor at its threshold", () -> sketch.page4OSC[2] == 1, 2000);
        assertEquals(0, (int) read(square::checkMouseOver));
        send("/page4", 0, 0, 0, 2);
        waitFor("sensor above its threshold", () -> sketch.page4OSC[2] == 2, 2000);
        assertEquals(1, (int) read(square::checkMouseOver));
        sendZeros();
    }

    @Test
    public void ruleFillHallWhiteGreyBlack() {
        // 0 maps to 255 and 1 to 125; any other value, negative ones included, maps to 0.
        assertEquals(255, sketch.fillHall(0));
        assertEquals(125, sketch.fillHall(1));
        assertEquals(0, sketch.fillHall(3));
        assertEquals(0, sketch.fillHall(-1));
    }

    @Test
    public void ruleOscPairingsOfPages2And3And6() throws Exception {
        detection(false);
        // Page 2 windows pair values 0 with 1 and 2 with 3 by minimum: min(3, 1) = 1, min(0, 5) =
        // 0.
        send("/page2", 0, 3, 1, 0, 5);
        // Page 3 buttons pair 1 with 2 and 0 with 3 by maximum: max(0, 2) = 2, max(4, 1) = 4.
        send("/page3", 0, 4, 0, 2, 1);
        send("/page6", 0, 1, 2, 3, 4, 5, 6, 7, 2, 4, 6, 8, 10, 12); // rows 1..7, columns 2..12
        // Cell column + row × 6 holds the smaller of its row and column values; index 41 is column
        // 5 (12), row 6 (7), giving 7.
        waitFor("page 6", () -> sketch.page6OSC_computed[41] == 7, 2000);
        assertArrayEquals("page 2 windows: min of 0,1 and of 2,3", new int[] {1, 0}, sketch.page2OSC_computed);
        assertArrayEquals("page 3 buttons: max of 1,2 and of 0,3", new int[] {2, 4}, sketch.page3OSC_computed);
        int[][] cells = {{0, 0, 1}, {5, 0, 1}, {0, 1, 2}, {0, 6, 2}, {3, 2, 3}, {5, 6, 7}}; // column, row, min
        for (int[] cell : cells) assertEquals(cell[2], sketch.page6OSC_computed[cell[0] + cell[1] * 6]);
        sendZeros();
    }

    /**
     * Polls every 50 ms for up to 5 s for a showing FileDialog and fails the test if none appears.
     */
    static FileDialog saveDialog() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Window open : Window.getWindows()) {
                if (open instanceof FileDialog && open.isShowing()) return (FileDialog) open;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no save dialog");
    }
}
