/*
 * Stand-in for the Processing Sound library's SoundFile (no registry serves it): plays a WAV file
 * from the sketch's data through the JDK's javax.sound.sampled. Each playback writes the decoded
 * samples to a line of its own: a Clip that has just played to its end stops itself once drained,
 * which cancels a restart made meanwhile, so Clips are not used. The samples go to the line in
 * blocks of 50 ms: the line applies the gain and pan in force when a block is written, so amp() and
 * pan() are heard from the next block on, and stop() ends a long file within a block.
 */
package processing.sound;

import java.io.BufferedInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import processing.core.PApplet;

public class SoundFile {

    AudioFormat format;
    byte[] samples;
    // bytes written to the line at a time: 50 ms of whole frames
    int block;
    float amp = 1;
    float pan = 0;
    // the line sounding now, null when silent
    volatile SourceDataLine line;

    public SoundFile(PApplet parent, String path) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(parent.createInput(path)))) {
            format = in.getFormat();
            samples = in.readAllBytes();
            block = Math.max(1, Math.round(format.getFrameRate() / 20)) * format.getFrameSize();
        } catch (Exception e) {
            throw new RuntimeException("SoundFile: cannot open " + path, e);
        }
    }

    // cache only concerns the real library's memory cache
    public SoundFile(PApplet parent, String path, boolean cache) {
        this(parent, path);
    }

    // linear amplitude 0..1 as the line's gain in dB; 0 gives the quietest the line allows
    public synchronized void amp(float amp) {
        this.amp = amp;
        if (line != null) {
            FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), 20 * (float) Math.log10(amp))));
        }
    }

    // -1 left ... 1 right; a mono line has no pan control
    public synchronized void pan(float pan) {
        this.pan = pan;
        if (line != null && line.isControlSupported(FloatControl.Type.PAN)) {
            ((FloatControl) line.getControl(FloatControl.Type.PAN)).setValue(pan);
        }
    }

    public void play() {
        start(false);
    }

    // the sketch only passes rate 1
    public void play(float rate, float amp) {
        amp(amp);
        play();
    }

    public void loop() {
        start(true);
    }

    // plays from the start, once or over and over, on a new line
    synchronized void start(boolean looping) {
        stop();
        try {
            SourceDataLine sounding = AudioSystem.getSourceDataLine(format);
            sounding.open(format);
            line = sounding;
            amp(amp);
            pan(pan);
            sounding.start();
            Thread writer = new Thread(() -> write(sounding, looping), "SoundFile");
            writer.setDaemon(true);
            writer.start();
        } catch (LineUnavailableException e) {
            throw new RuntimeException(e);
        }
    }

    void write(SourceDataLine sounding, boolean looping) {
        do {
            for (int at = 0; at < samples.length && line == sounding; at += block) {
                sounding.write(samples, at, Math.min(block, samples.length - at));
            }
        } while (looping && line == sounding);
        sounding.drain(); // at once when stopped
        sounding.close();
        synchronized (this) {
            if (line == sounding) line = null;
        }
    }

    public synchronized void stop() {
        if (line != null) {
            line.stop();
            line.flush();
            line = null;
        }
    }

    public boolean isPlaying() {
        return line != null;
    }
}
