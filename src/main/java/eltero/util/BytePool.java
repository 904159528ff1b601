package eltero.util;

public class BytePool
{

    int sizes[];
    int maxCounts[];
    int availableCounts[];
    ByteBlock blocks[][];

    public synchronized void release(byte abyte0[])
    {
        if(abyte0 == null)
            return;
        int i = abyte0.length;
        int j = indexOfSize(i);
        if(j == -1)
            return;
        int k = availableCounts[j];
        if(k >= maxCounts[j])
            return;
        if(blocks[j][k] == null)
            blocks[j][k] = new ByteBlock(abyte0);
        else
            blocks[j][k].bytes = abyte0;
        availableCounts[j]++;
    }

    public BytePool(int ai[], int ai1[], int ai2[])
    {
        super();
        sizes = ai;
        maxCounts = ai1;
        availableCounts = new int[ai2.length];
        System.arraycopy(ai2, 0, availableCounts, 0, ai2.length);
        int i = 0;
        for(int j = 0; j < ai.length; j++)
            if(i < ai1[j])
                i = ai1[j];

        blocks = new ByteBlock[sizes.length][i];
        for(int k = 0; k < sizes.length; k++)
        {
            int l = sizes[k];
            int i1 = ai2[k];
            for(int k1 = 0; k1 < i1; k1++)
                blocks[k][k1] = new ByteBlock(l);

        }

    }

    public synchronized byte[] allocate(int i)
    {
        int j = indexOfFittingSize(i);
        if(j == -1)
            return new byte[i];
        int k = availableCounts[j];
        if(k > 0)
        {
            byte abyte0[] = blocks[j][k - 1].bytes;
            availableCounts[j]--;
            return abyte0;
        } else
        {
            return new byte[sizes[j]];
        }
    }

    private int indexOfFittingSize(int i)
    {
        for(int j = 0; j < sizes.length; j++)
            if(sizes[j] >= i)
                return j;

        return -1;
    }

    private int indexOfSize(int i)
    {
        for(int j = 0; j < sizes.length; j++)
            if(sizes[j] == i)
                return j;

        return -1;
    }
}
