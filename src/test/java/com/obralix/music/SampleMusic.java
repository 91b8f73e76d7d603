package com.obralix.music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Writes a few small tagged MP3 files of silence into a folder, so tests and a user can run the
 * app over music without audio files kept in the project. Also runs on its own:
 * `java -cp target/test-classes:<jaudiotagger jar> com.obralix.music.SampleMusic /path/to/folder`.
 */
public class SampleMusic {

    /**
     * Title, artist, album, track, year and length in seconds of each file.
     */
    public static final String[][] SONGS = {
            {"Morning Light", "Ana Field", "First Light", "1", "2019", "4"},
            {"Harbour", "Ana Field", "First Light", "2", "2019", "6"},
            {"Long Road", "The Gravel Band", "Road Songs", "1", "2021", "5"},
    };

    /**
     * One MPEG-1 Layer III frame header: 32 kbit/s, 32 kHz, mono, no CRC, no padding. Such a frame
     * is 144 bytes and lasts 1152 samples (36 ms); side info and main data all zero are silence.
     */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x18, (byte) 0xC0};
    private static final int FRAME_BYTES = 144;

    public static void main(String[] args) throws Exception {
        for (File file : write(new File(args[0]))) {
            System.out.println(file);
        }
    }

    /**
     * Writes the SONGS as "title.mp3" into dir (made if missing) and returns the files.
     */
    public static List<File> write(File dir) throws Exception {
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (String[] song : SONGS) {
            File file = new File(dir, song[0] + ".mp3");
            writeSilence(file, Integer.parseInt(song[5]));
            AudioFile audioFile = AudioFileIO.read(file);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, song[0]);
            tag.setField(FieldKey.ARTIST, song[1]);
            tag.setField(FieldKey.ALBUM, song[2]);
            tag.setField(FieldKey.TRACK, song[3]);
            tag.setField(FieldKey.YEAR, song[4]);
            audioFile.commit();
            files.add(file);
        }
        return files;
    }

    private static void writeSilence(File file, int seconds) throws IOException {
        byte[] frame = new byte[FRAME_BYTES];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        int frames = (seconds * 32000 + 1151) / 1152;
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
    }
}
