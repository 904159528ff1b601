/*
 * Holds an array that a BytePool slot can swap out for reuse.
 */
package eltero.util;

class ByteBlock
{

    byte bytes[];

    ByteBlock(int size)
    {
        super();
        bytes = new byte[size];
    }

    ByteBlock(byte buffer[])
    {
        super();
        bytes = buffer;
    }
}
