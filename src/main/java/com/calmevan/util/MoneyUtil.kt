/*
 * Converts Chinese money text into a BigDecimal in yuan, and formats numeric amount strings with a
 * currency symbol and two decimals. The parser walks the string once. It builds each digit run in
 * currentNum, and when a unit character arrives it weights that run by currentUnit and adds it to
 * totalAmount. Yuan markers switch it into the fractional part, where each further digit or 零
 * shrinks the weight tenfold.
 */
package com.calmevan.util

import java.math.BigDecimal
import java.text.DecimalFormat

object MoneyUtil {

    /**
     * 解析中文金额字符串（如 "七元零八分"）为 BigDecimal
     * @param chineseAmount 中文金额字符串，支持阿拉伯数字、一 至 九、两、俩、十、百、千、万、亿、
     *                      元/块/点/小数点、角/毛、分、零，其余字符忽略
     * @return 解析后的金额（单位为元）
     */
    fun parseChineseAmount(chineseAmount: String): BigDecimal {
        var totalAmount = BigDecimal.ZERO
        var currentNum = BigDecimal.ZERO  // 当前数字
        var currentUnit = BigDecimal.ONE  // 当前单位
        var decimalPart = false  // 是否进入小数部分

        // 追加一位数字；小数部分每多一位，单位缩小十倍
        fun appendDigit(d: Int) {
            // Consecutive digits form one number, so 一二 gives 12; after 元, the 五 of 三块五 sits at
            // weight 0.1.
            currentNum = currentNum.multiply(BigDecimal(10)) + BigDecimal(d)
            if (decimalPart) {
                currentUnit = currentUnit.divide(BigDecimal(10))
            }
        }

        var i = 0
        while (i < chineseAmount.length) {
            val c = chineseAmount[i]
            if (Character.isDigit(c)) {
                appendDigit(c - '0')
            } else {
                when (c) {
                    '一' -> appendDigit(1)
                    '二', '两', '俩' -> appendDigit(2)
                    '三' -> appendDigit(3)
                    '四' -> appendDigit(4)
                    '五' -> appendDigit(5)
                    '六' -> appendDigit(6)
                    '七' -> appendDigit(7)
                    '八' -> appendDigit(8)
                    '九' -> appendDigit(9)
                    '十' -> {
                        if (currentNum.signum() == 0) currentNum = BigDecimal.ONE // “十二”即“一十二”
                        // 十, 百 and 千 each close a term: 一百二十 adds 1×100, then 2×10, totalling 120.
                        currentUnit = currentUnit.multiply(BigDecimal(10))
                        totalAmount += currentNum.multiply(currentUnit)
                        currentUnit = BigDecimal.ONE // 重置单位
                        currentNum = BigDecimal.ZERO // 重置当前数字
                    }

                    '百' -> {
                        currentUnit = currentUnit.multiply(BigDecimal(100))
                        totalAmount += currentNum.multiply(currentUnit)
                        currentUnit = BigDecimal.ONE // 重置单位
                        currentNum = BigDecimal.ZERO // 重置当前数字
                    }

                    '千' -> {
                        currentUnit = currentUnit.multiply(BigDecimal(1000))
                        totalAmount += currentNum.multiply(currentUnit)
                        currentUnit = BigDecimal.ONE // 重置单位
                        currentNum = BigDecimal.ZERO // 重置当前数字
                    }

                    '万' -> {
                        currentUnit = currentUnit.multiply(BigDecimal(10000))
                        // 万 and 亿 multiply the whole running total plus the pending digits, so
                        // 一百二十万 turns 120 into 1,200,000.
                        totalAmount = (totalAmount + currentNum).multiply(currentUnit) // 一百二十万：前面的都乘以万
                        currentUnit = BigDecimal.ONE // 重置单位
                        currentNum = BigDecimal.ZERO // 重置当前数字
                    }

                    '亿' -> {
                        currentUnit = currentUnit.multiply(BigDecimal(100000000))
                        totalAmount = (totalAmount + currentNum).multiply(currentUnit)
                        currentUnit = BigDecimal.ONE // 重置单位
                        currentNum = BigDecimal.ZERO // 重置当前数字
                    }

                    // 小数点
                    '.', '元', '块', '点' -> {
                        // Yuan markers and the decimal point flush the integer part; 三块五 ends as 3
                        // + 5×0.1 = 3.5.
                        totalAmount += currentNum.multiply(currentUnit) // 累计当前数字
                        currentNum = BigDecimal.ZERO // 重置当前数字
                        currentUnit = BigDecimal.ONE
                        // 标记进入小数部分
                        decimalPart = true
                    }

                    '分' -> {
                        // 分 forces the preceding digit to hundredths whatever weight it had, so
                        // both 七元八分 and 七元零八分 give 7.08.
                        currentUnit = BigDecimal("0.01") // 前一位按“分”计（七元八分、七元零八分）
                        totalAmount += currentNum.multiply(currentUnit)
                        currentNum = BigDecimal.ZERO
                        currentUnit = BigDecimal("0.01") // 百分位
                        decimalPart = true
                    }

                    '角', '毛' -> {
                        // Before any yuan marker the weight is still 1, so 五角 becomes 0.5; after
                        // one the digit already sits at 0.1, as in 七元五角 = 7.5.
                        if (currentUnit.compareTo(BigDecimal(1)) == 0) currentUnit = currentUnit.divide(BigDecimal(10)) // 默认按“角”处理
                        totalAmount += currentNum.multiply(currentUnit)
                        currentNum = BigDecimal.ZERO
                        currentUnit = BigDecimal("0.1") // 十分位
                        decimalPart = true
                    }

                    '零' -> {
                        // 整数部分的“零”只占位（一百零五）；小数部分的“零”占一位（七元零八分）
                        if (decimalPart) currentUnit = currentUnit.divide(BigDecimal(10))
                    }
                }
            }
            i++
        }
        // 加上末尾的剩余数值
        if (currentNum.compareTo(BigDecimal(0)) != 0) {
            totalAmount += currentNum.multiply(currentUnit)
        }
        return totalAmount
    }

    /**
     * 格式化金额字符串（带货币符号）
     * @param amount 金额字符串
     * @param symbol 货币符号（如 ¥、$ 等）
     * @return 格式化后的金额字符串（如 ¥7.08、-$0.56 等）
     */
    fun formatAmount(amount: String, symbol: String): String {
        // A leading minus moves ahead of the symbol, so ("-0.56", "$") gives -$0.56; unparseable
        // text formats as 0.00, and a lone "-" takes the else branch.
        return if (amount.firstOrNull() == '-' && amount.length > 1) {
            // 处理负数金额
            val positive = amount.substring(1)
            amount.first().toString() + symbol + DecimalFormat(",##0.00").format(positive.toDoubleOrNull() ?: 0.0)
        } else {
            // The pattern groups thousands and keeps exactly two decimals, so "1234.5" with ¥
            // becomes ¥1,234.50; extra decimals follow DecimalFormat's default half-even rounding.
            val df = DecimalFormat(",##0.00")
            symbol + df.format(amount.toDoubleOrNull() ?: 0.0)
        }
    }
}
