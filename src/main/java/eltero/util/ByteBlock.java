package eltero.util;

class ByteBlock
{

    byte bytes[];

    ByteBlock(int i)
    {
        super();
        bytes = new byte[i];
    }

    ByteBlock(byte abyte0[])
    {
        super();
        bytes = abyte0;
    }
}
