package codec;

import java.io.UnsupportedEncodingException;

/**
 * Decodes in place in four passes: XOR with keyTableB, unshuffle each 1024-byte block, XOR with
 * keyTableA, then drop 24 bytes per block.
 */
public class ScrambledTextDecoder
{
    //constant key data
    byte[] keyTableA = new byte[1024];

    //constant key data, a permutation of the positions in a block
    int[] shuffleIndices = new int[1024];

    //constant key data
    byte[] trailer = new byte[24];

    //constant key data
    byte[] keyTableB = new byte[1024];

    public String decode(byte[] data)
    {
        int groupLength;
        int actualStringLength = 0;
        int dataLength;



        //1, XOR every byte with the second key table
        dataLength = data.length;
        for (int i = 1; i <= dataLength; i++)
        {
            // The counter is 1-based, so data[0] takes keyTableB[1] and data[1023] takes
            // keyTableB[0].
            int keyIndex = i;
            while (keyIndex >= 1024)
                keyIndex -= 1024;
            data[i - 1] = (byte) (data[i - 1] ^ this.keyTableB[keyIndex]);
        }

        //2, undo the shuffle of every block of 1024 bytes
        int[] blockIndices = new int[1024];
        int left = dataLength;
        for (int i = 0; i < dataLength; i += 1024)
        {
            int blockLength = left > 1024 ? 1024 : left;
            int blockIndexCount = 0;

            // Only positions inside this block are kept, so a 300-byte last block uses the
            // permutation restricted to 0..299.
            for (int j = 0; j < 1024; j++)
            {
                int shuffleIndex = this.shuffleIndices[j];
                if (shuffleIndex < blockLength)
                {
                    blockIndices[blockIndexCount] = shuffleIndex;
                    blockIndexCount++;
                }
            }

            // Swaps run from the last position down; reversing this order changes the result.
            for (int k = blockLength - 1; k >= 0; k--)
            {
                int pos = k + i;
                byte saved = data[pos];
                int index = blockIndices[k];
                data[pos] = data[index + i];
                data[index + i] = saved;
            }

            left -= 1024;
        }

        //3, XOR every byte with the first key table
        for (int i = 1; i <= dataLength; i++)
        {
            int keyIndex = i;
            while (keyIndex >= 1024)
                keyIndex -= 1024;
            data[i - 1] = (byte) (data[i - 1] ^ this.keyTableA[keyIndex]);
        }

        //4, cut the last 24 bytes of every block
        int length = dataLength - ((dataLength - 1) / 1024 * 24 + 24);
        byte[] textBytes = new byte[length];
        for (int i = 0; i < dataLength; i++)
        {
            int groupStart = i / 1024 * 1024;
            groupLength = dataLength - groupStart;
            if (groupLength > 1024)
                groupLength = 1024;

            // The last block's size is the remaining byte count.
            if (i < groupStart + groupLength - 24)
            {
                textBytes[actualStringLength] = data[i];
                actualStringLength++;
            }
        }

        //5, return the result
        try
        {
            return new String(textBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // falls through to the error text
        }
        return "error while decoding";
    }
}
