/*
 * Adds two ints and returns the sum as decimal text; overflow wraps, as in Java int arithmetic.
 */
package com.torlalor.library_loc;

public class SumFormatter {

    /*
     * 两个数字相加并转换为字符串
     */
    public String sumToString(int a, int b) {

        int sum = a + b;

        return String.valueOf(sum);

    }

}
