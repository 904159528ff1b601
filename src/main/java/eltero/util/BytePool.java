/*
 * Recycles byte arrays in fixed size classes. allocate hands out a pooled array from the first
 * size class that fits. release takes an array back only if its length matches a class exactly and
 * that class's stack still has room. Pooled arrays keep their previous contents. Both methods
 * synchronize on the pool.
 */
package eltero.util;

public class BytePool
{

    /**
     * sizes, maxCounts and availableCounts run parallel by size class. availableCounts is each
     * stack's height, so slots 0 to count minus 1 hold reusable arrays.
     */
    int sizes[];
    int maxCounts[];
    int availableCounts[];
    ByteBlock blocks[][];

    public synchronized void release(byte buffer[])
    {
        if(buffer == null)
            return;
        int size = buffer.length;
        int sizeIndex = indexOfSize(size);
        if(sizeIndex == -1)
            return;
        int available = availableCounts[sizeIndex];
        // When a stack is full, the array is dropped and left to the garbage collector.
        if(available >= maxCounts[sizeIndex])
            return;
        if(blocks[sizeIndex][available] == null)
            blocks[sizeIndex][available] = new ByteBlock(buffer);
        else
            blocks[sizeIndex][available].bytes = buffer;
        availableCounts[sizeIndex]++;
    }

    /**
     * The three arrays must have equal length, and sizes and maxCounts are kept by reference.
     * Every slot row gets the largest max count, so maxCounts {4, 8} yields a 2 by 8 table.
     */
    public BytePool(int blockSizes[], int maxBlockCounts[], int initialCounts[])
    {
        super();
        sizes = blockSizes;
        maxCounts = maxBlockCounts;
        availableCounts = new int[initialCounts.length];
        System.arraycopy(initialCounts, 0, availableCounts, 0, initialCounts.length);
        int maxCount = 0;
        for(int j = 0; j < blockSizes.length; j++)
            if(maxCount < maxBlockCounts[j])
                maxCount = maxBlockCounts[j];

        blocks = new ByteBlock[sizes.length][maxCount];
        for(int sizeIndex = 0; sizeIndex < sizes.length; sizeIndex++)
        {
            int blockSize = sizes[sizeIndex];
            int initialCount = initialCounts[sizeIndex];
            for(int blockIndex = 0; blockIndex < initialCount; blockIndex++)
                blocks[sizeIndex][blockIndex] = new ByteBlock(blockSize);

        }

    }

    public synchronized byte[] allocate(int size)
    {
        // With sizes {256, 1024}, a request for 300 returns a 1024-byte array. A request for 2000
        // fits no class, so a plain 2000-byte array is made.
        int sizeIndex = indexOfFittingSize(size);
        if(sizeIndex == -1)
            return new byte[size];
        int available = availableCounts[sizeIndex];
        if(available > 0)
        {
            // The ByteBlock stays in its slot, still pointing at the handed-out array; a later
            // release overwrites it.
            byte buffer[] = blocks[sizeIndex][available - 1].bytes;
            availableCounts[sizeIndex]--;
            return buffer;
        } else
        {
            return new byte[sizes[sizeIndex]];
        }
    }

    private int indexOfFittingSize(int size)
    {
        for(int j = 0; j < sizes.length; j++)
            if(sizes[j] >= size)
                return j;

        return -1;
    }

    private int indexOfSize(int size)
    {
        for(int j = 0; j < sizes.length; j++)
            if(sizes[j] == size)
                return j;

        return -1;
    }
}
