/*
 * Reads 2- or 4-byte unsigned values by shifting each byte into a long, most significant first;
 * with swapBytes the bytes are taken from the end of the field backward, giving little-endian
 * order.
 */
package com.ibm.hwmca.fw.util;

/**
 * Reads unsigned integers from a byte array, big-endian or, with swapBytes, little-endian.
 */
public class ByteArray
{
    public static int extractU16(byte[] theArray, int offset, boolean swapBytes)
    {
        return (int) extract(theArray, offset, 2, swapBytes);
    }

    public static long extractU32(byte[] theArray, int offset, boolean swapBytes)
    {
        return extract(theArray, offset, 4, swapBytes);
    }

    private static long extract(byte[] theArray, int offset, int length, boolean swapBytes)
    {
        long value = 0;
        for (int i = 0; i < length; i++)
        {
            int index = swapBytes ? offset + length - 1 - i : offset + i;
            // Masking with 0xFF stops a negative byte from sign-extending; bytes 0x12, 0x34 give
            // 0x1234, or 0x3412 when swapped.
            value = (value << 8) | (theArray[index] & 0xFF);
        }
        return value;
    }
}
