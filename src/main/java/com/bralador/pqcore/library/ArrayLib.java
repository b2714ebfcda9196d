package com.bralador.pqcore.library;

import java.lang.reflect.Array;

public class ArrayLib
{
    /**
     * Silently does nothing on a negative count, a null array, or arrays whose runtime classes
     * differ. For example, String[] into Object[] is skipped.
     */
    public static void copy(Object[] _desination, Object[] source, int count)
    {
        if(count < 0 || null == _desination || null == source || _desination.getClass() != source.getClass())
        {
            return;
        }

        // Stops at the shortest of count and the two lengths. For example, count 5 with lengths 3
        // and 4 copies 3 elements.
        for(int i = 0; i < count && _desination.length > i && source.length > i; i++)
        {
            _desination[i] = source[i];
        }
    }

    //-----------------------------------------------------------------------------
    // 프리미티브 배열 복사 함수

    public static boolean[] copyOf(boolean[] original, int newLength)
    {
        // newLength must not exceed original.length, because arraycopy copies exactly newLength
        // elements and would throw IndexOutOfBoundsException. A negative length throws
        // NegativeArraySizeException.
        boolean[] copy = new boolean[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static byte[] copyOf(byte[] original, int newLength)
    {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static char[] copyOf(char[] original, int newLength)
    {
        char[] copy = new char[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static double[] copyOf(double[] original, int newLength)
    {
        double[] copy = new double[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static float[] copyOf(float[] original, int newLength)
    {
        float[] copy = new float[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static int[] copyOf(int[] original, int newLength)
    {
        int[] copy = new int[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static long[] copyOf(long[] original, int newLength)
    {
        long[] copy = new long[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    public static short[] copyOf(short[] original, int newLength)
    {
        short[] copy = new short[newLength];
        System.arraycopy(original, 0, copy, 0, newLength);
        return copy;
    }

    //-----------------------------------------------------------------------------
    // 객체 배열 복사 함수

    public static <T> T[] copyOf(T[] original, int newLength)
    {
        // Creates the array with the original's component type, so a String[] input returns a real
        // String[] and the cast at the return holds.
        Object[] copy = (Object[]) Array.newInstance(original.getClass().getComponentType(), newLength);
        System.arraycopy(original, 0, copy, 0, newLength);
        return (T[]) copy;
    }

    //-----------------------------------------------------------------------------

    /**
     * 1차원 배열의 EQUALE 검색을 수행 후 인덱스를 반환하는 함수
     * @param array 검색 할 대상 배열
     * @param value 검색 할 대상 데이터
     * @return	  검색 할 대상데이터가 대상배열내에 존재하면 존재하는 위치, 그렇지 않다면 -1
     */
    public static int search(Object[] array, Object value)
    {
        // Returns the first match only. Null elements are skipped, so they never match.
        for (int i = 0; i < array.length; i++)
        {
            if (null != array[i] && array[i].equals(value))
            {
                return i;
            }
        }

        return -1;
    }

    //-----------------------------------------------------------------------------

    /**
     * 입력한 대상배열에서 주어진 키값과 같은 요소의 인덱스를 반환
     * @param  _array	키값을 대상으로 검색하려는 배열
     * @param  _key	검색하려는 키값
     * @return - 키값과 같은 요소가 존재하는 경우, 해당 요소의 인덱스를 리턴<BR>
     * 			- 그러지 않은 경우 -1 리턴
     */
    public static int search(String[] _array, String _key)
    {
        for (int i = 0; i < _array.length; i++)
        {
            // Matching ignores case, so "abc" finds "ABC". Null elements are skipped.
            if (null != _array[i] && _array[i].equalsIgnoreCase(_key))
            {
                return i;
            }
        }

        return -1;
    }

}
