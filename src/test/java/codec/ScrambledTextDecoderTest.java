package codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ScrambledTextDecoderTest
{
    @Test
    public void decodesAFullAndAShortBlockToTheirText()
    {
        // 1000 text bytes fill the first block, 98 go to the short last one
        String text = "ä€x".repeat(183);
        // ä, € and x take 2, 3 and 1 UTF-8 bytes, so 183 × 6 = 1098.
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);

        // With the zero tables the unshuffle turns each block one byte left, so the text of
        // each block starts one byte in and its 24 zero bytes wrap around to the front.
        byte[] data = new byte[1024 + 98 + 24];
        System.arraycopy(plain, 0, data, 1, 1000);
        // 1025 is offset 1 of the second block, which is 122 bytes long with its 24 zeros.
        System.arraycopy(plain, 1000, data, 1025, 98);

        assertEquals(text, new ScrambledTextDecoder().decode(data));
    }

    @Test
    public void xorsWithKeyTableBBeforeAndKeyTableAAfterTheUnshuffleFromEntryOne()
    {
        ScrambledTextDecoder decoder = new ScrambledTextDecoder();
        // Exchanges bytes 1 and 1023 of a block, so what keyTableB leaves in byte 1023 is kept.
        setShuffle(decoder);
        decoder.keyTableB[0] = 0x01;
        decoder.keyTableB[1] = 0x02;
        decoder.keyTableA[1] = 0x04;
        decoder.keyTableA[2] = 0x08;

        byte[] expected = new byte[1000];
        expected[0] = 0x02 ^ 0x04;
        expected[1] = 0x01 ^ 0x08;
        // Trimming 24 bytes leaves 1000 from the block; all other bytes stay zero.
        assertEquals(new String(expected, StandardCharsets.UTF_8), decoder.decode(new byte[1024]));
    }

    @Test
    public void unshufflesAShortLastBlockWithItsPartOfThePermutationAndTrimsEveryBlock()
    {
        ScrambledTextDecoder decoder = new ScrambledTextDecoder();
        setShuffle(decoder);
        // The short block keeps 30 - 24 = 6 bytes.
        byte[] data = new byte[1024 + 30];
        // With zero key tables, the all-dot block decodes to dots whatever the order.
        Arrays.fill(data, 0, 1024, (byte) '.');
        System.arraycopy("abcdefghijklmnopqrstuvwxyzABCD".getBytes(StandardCharsets.UTF_8), 0, data, 1024, 30);

        // Restricted to 30 positions the permutation reads 1, 2, ..., 29, 0; swapped from the
        // last position down, byte 29 comes to position 1 and bytes 1..28 move one up.
        assertEquals(".".repeat(1000) + "aDbcde", decoder.decode(data));
    }

    // The identity, but for 0 -> 1, 1 -> 1023 and 1023 -> 0.
    private static void setShuffle(ScrambledTextDecoder decoder)
    {
        for (int i = 0; i < 1024; i++)
            decoder.shuffleIndices[i] = i;
        // The values stay a permutation: 0, 1 and 1023 form one cycle.
        decoder.shuffleIndices[0] = 1;
        decoder.shuffleIndices[1] = 1023;
        decoder.shuffleIndices[1023] = 0;
    }
}
