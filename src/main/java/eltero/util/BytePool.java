package eltero.util;

public class BytePool
{

    int sizes[];
    int maxCounts[];
    int availableCounts[];
    ByteBlock blocks[][];

    public synchronized void release(byte buffer[])
    {
        if(buffer == null)
            return;
        int i = buffer.length;
        int j = indexOfSize(i);
        if(j == -1)
            return;
        int k = availableCounts[j];
        if(k >= maxCounts[j])
            return;
        if(blocks[j][k] == null)
            blocks[j][k] = new ByteBlock(buffer);
        else
            blocks[j][k].bytes = buffer;
        availableCounts[j]++;
    }

    public BytePool(int blockSizes[], int maxBlockCounts[], int initialCounts[])
    {
        super();
        sizes = blockSizes;
        maxCounts = maxBlockCounts;
        availableCounts = new int[initialCounts.length];
        System.arraycopy(initialCounts, 0, availableCounts, 0, initialCounts.length);
        int i = 0;
        for(int j = 0; j < blockSizes.length; j++)
            if(i < maxBlockCounts[j])
                i = maxBlockCounts[j];

        blocks = new ByteBlock[sizes.length][i];
        for(int k = 0; k < sizes.length; k++)
        {
            int l = sizes[k];
            int i1 = initialCounts[k];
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
            byte buffer[] = blocks[j][k - 1].bytes;
            availableCounts[j]--;
            return buffer;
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
