// Stand-in for the SoundTouch demo's WaveHeader (outside code): the 44-byte header of a RIFF/WAVE
// file of PCM samples, built from the fields the caller sets.
package com.example.soundtouchdemo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveHeader {

    /** Bytes after the 8-byte "RIFF" chunk head: the data length plus 36. */
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    /** Length of the samples that follow the header. */
    public int DataHdrLeth;

    /** The header's bytes; RIFF numbers are little-endian. */
    public byte[] getHeader() {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(fileLength).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(FmtHdrLeth).putShort(FormatTag).putShort(Channels)
                .putInt(SamplesPerSec).putInt(AvgBytesPerSec).putShort(BlockAlign).putShort(BitsPerSample);
        b.put(ascii("data")).putInt(DataHdrLeth);
        return b.array();
    }

    private static byte[] ascii(String tag) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) tag.charAt(i);
        }
        return bytes;
    }
}
