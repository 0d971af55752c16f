/*
 * Compares dotted numeric version strings and returns 1, 0 or -1.
 */
package com.gardetia.smartcity.utils;

public final class VersionUtils {

	/**
    * 比较 两个版本号大小
    */
   public static int compareVersion(String v1, String v2) {
       if (v1.equals(v2)) {
           return 0;
       }
       String[] version1Array = v1.split("\\.");
       String[] version2Array = v2.split("\\.");
       int index = 0;
       int minLen = Math.min(version1Array.length, version2Array.length);// 取较小的版本的长度
       int diff = 0;
       // Walks the shared prefix until a component differs, leaving that difference in diff; a
       // non-numeric component makes parseInt throw NumberFormatException.
       while (index < minLen
              && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
           index++;
       }
       if (diff == 0) {// 如果位数不一致，比较多余位数，例如：1.2.2.0的最后一个0
           for (int i = index; i < version1Array.length; i++) {
              if (Integer.parseInt(version1Array[i]) > 0) {
                  return 1;
              }
           }

           for (int i = index; i < version2Array.length; i++) {
              if (Integer.parseInt(version2Array[i]) > 0) {
                  return -1;
              }
           }
           return 0;
       } else {
           // Only the sign matters: "1.10" against "1.9" gives diff 10 - 9 = 1 and returns 1,
           // unlike a string comparison.
           return diff > 0 ? 1 : -1;
       }
   }


}
