/*
 * Orders Files by last-modified time in ascending order, returning 1, 0 or -1, so a sort puts the
 * oldest file first; DiskLruImageCache then deletes from the front.
 */
package com.gardetia.smartcity.cache2;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        File file1 = (File) lhs;
        File file2 = (File) rhs;
        if (file1.lastModified() > file2.lastModified()) {
            return 1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
