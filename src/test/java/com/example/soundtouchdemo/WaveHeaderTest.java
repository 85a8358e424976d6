/*
 * Checks that WaveHeader.getHeader serialises the fields set here into the 44-byte RIFF/WAVE
 * header, with its numbers written little-endian.
 */
package com.example.soundtouchdemo;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class WaveHeaderTest {

    /** The header RecordingAudioPageActivity writes before 1000 bytes of samples. */
    @Test
    public void headerIsLittleEndianRiff() {
        WaveHeader h = new WaveHeader();
        // The RIFF size counts the 36 header bytes after the first 8, plus the 1000 data bytes.
        h.fileLength = 1000 + 36;
        h.FmtHdrLeth = 16;
        h.BitsPerSample = 16;
        h.Channels = 2;
        h.FormatTag = 1;
        h.SamplesPerSec = 4000;
        // BlockAlign is 2 channels times 2 bytes per sample, and AvgBytesPerSec is 4000 frames
        // times 4 bytes, which is 16000.
        h.BlockAlign = 4;
        h.AvgBytesPerSec = 16000;
        h.DataHdrLeth = 1000;
        byte[] expected = {'R', 'I', 'F', 'F', 0x0c, 0x04, 0, 0, 'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 2, 0, (byte) 0xa0, 0x0f, 0, 0,
                (byte) 0x80, 0x3e, 0, 0, 4, 0, 16, 0, 'd', 'a', 't', 'a', (byte) 0xe8, 0x03, 0, 0};
        assertArrayEquals(expected, h.getHeader());
    }
}
