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
        int actualGroup;
        int actualStringLength = 0;
        int totalStringLength;



        //1, XOR every byte with the second key table
        totalStringLength = data.length;
        for (int i = 1; i <= totalStringLength; i++)
        {
            // The counter is 1-based, so data[0] takes keyTableB[1] and data[1023] takes
            // keyTableB[0].
            int test = i;
            while (test >= 1024)
                test -= 1024;
            data[i - 1] = (byte) (data[i - 1] ^ this.keyTableB[test]);
        }

        //2, undo the shuffle of every block of 1024 bytes
        int[] temp = new int[1024];
        int left = totalStringLength;
        for (int i = 0; i < totalStringLength; i += 1024)
        {
            int tempLen = left > 1024 ? 1024 : left;
            int tempCount = 0;

            // Only positions inside this block are kept, so a 300-byte last block uses the
            // permutation restricted to 0..299.
            for (int j = 0; j <= 0x3FF; j++)
            {
                int tmp = this.shuffleIndices[j];
                if (tmp < tempLen)
                {
                    temp[tempCount] = tmp;
                    tempCount++;
                }
            }

            int tempLength = tempLen;
            // Swaps run from the last position down; reversing this order changes the result.
            for (int k = tempLength - 1; k >= 0; k--)
            {
                int idx1 = k;
                int pos = k + i;
                byte saved = data[pos];
                int index = temp[idx1];
                data[pos] = data[index + i];
                data[index + i] = saved;
            }

            left -= 1024;
        }

        //3, XOR every byte with the first key table
        for (int i = 1; i <= totalStringLength; i++)
        {
            int test = i;
            while (test >= 1024)
                test -= 1024;
            data[i - 1] = (byte) (data[i - 1] ^ this.keyTableA[test]);
        }

        //4, cut the last 24 bytes of every block
        int length = totalStringLength - ((int) Math.floor((totalStringLength - 1) / 1024) * 24 + 24);
        byte[] bytes1 = new byte[length];
        for (int i = 0; i < totalStringLength; i++)
        {
            int groupIndex = (int) Math.floor(i / 1024) * 1024;
            actualGroup = totalStringLength - groupIndex;
            if (actualGroup > 1024)
                actualGroup = 1024;

            // The last block's size is the remaining byte count.
            if (i < groupIndex + actualGroup - 24)
            {
                bytes1[actualStringLength] = data[i];
                actualStringLength++;
            }
        }

        //5, return the result
        try
        {
            return new String(bytes1, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // falls through to the error text
        }
        return "error while decoding";
    }
}
