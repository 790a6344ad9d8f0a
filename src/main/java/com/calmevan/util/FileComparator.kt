package com.calmevan.util

import java.io.File
import java.util.Comparator

/**
 * Puts directories before files; items of the same kind are sorted by name, ignoring case.
 */
class FileComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        // 如果两个文件指向同一个文件，则认为它们相等
        if (f1 === f2) return 0

        // 如果 f1 是文件夹，而 f2 是一个文件，则 f1 小于 f2
        if (f1.isDirectory && f2.isFile) return -1

        // 如果 f1 是文件，而 f2 是一个文件夹，则 f1 大于 f2
        if (f1.isFile && f2.isDirectory) return 1

        // 如果 f1 和 f2 都是文件夹或者均是文件，则根据名称进行比较
        return f1.name.compareTo(f2.name, ignoreCase = true)
    }
}
