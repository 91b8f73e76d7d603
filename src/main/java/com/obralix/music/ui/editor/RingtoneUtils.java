package com.obralix.music.ui.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * What the ringtone editor can cut, and the cut itself. Only MP3 is cut: its audio is a plain
 * run of self-contained frames, so a part taken between two frames is itself a playable MP3 file.
 */
public class RingtoneUtils {

    public static boolean isFilenameSupported(String path) {
        return path.toLowerCase().endsWith(".mp3");
    }

    /**
     * Writes the audio between startMs and endMs of an MP3 file into target. The byte offsets are
     * the times in proportion to the audio data (the file without its ID3v2 and ID3v1 tags), each
     * moved on to the next frame start: exact to a frame for a constant bitrate, close for a
     * variable one. The tags are left out.
     */
    public static void cutFile(File source, File target, long startMs, long endMs, long durationMs) throws IOException {
        RandomAccessFile in = new RandomAccessFile(source, "r");
        OutputStream out = new FileOutputStream(target);
        try {
            long dataStart = 0;
            long dataEnd = in.length();
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                // ID3v2: a 10-byte header, a size in four 7-bit bytes, and a 10-byte footer when
                // flagged.
                dataStart = 10 + ((header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14 | (header[8] & 0x7F) << 7 | (header[9] & 0x7F))
                        + ((header[5] & 0x10) != 0 ? 10 : 0);
            }
            if (dataEnd - dataStart >= 128) {
                // ID3v1: the last 128 bytes, starting with "TAG".
                in.seek(dataEnd - 128);
                if (in.read() == 'T' && in.read() == 'A' && in.read() == 'G') {
                    dataEnd -= 128;
                }
            }
            long from = nextFrame(in, dataStart + (dataEnd - dataStart) * startMs / durationMs, dataEnd);
            long to = nextFrame(in, dataStart + (dataEnd - dataStart) * endMs / durationMs, dataEnd);

            in.seek(from);
            byte[] buffer = new byte[8192];
            long left = to - from;
            while (left > 0) {
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (count < 0) {
                    break;
                }
                out.write(buffer, 0, count);
                left -= count;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The first offset from position on where an MP3 frame header starts (eleven sync bits, then
     * a valid layer, bitrate and sample rate), or end when there is none before it.
     */
    private static long nextFrame(RandomAccessFile in, long position, long end) throws IOException {
        in.seek(position);
        int first = in.read();
        int second = in.read();
        for (long offset = position; offset + 2 < end; offset++) {
            int third = in.read();
            if (third < 0) {
                break;
            }
            if (first == 0xFF && (second & 0xE0) == 0xE0 && (second & 0x06) != 0
                    && (third & 0xF0) != 0xF0 && (third & 0x0C) != 0x0C) {
                return offset;
            }
            first = second;
            second = third;
        }
        return end;
    }
}
