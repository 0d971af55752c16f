/*
 * Sorts a list in place by comparing elements field by field through reflection, moving to the
 * next field name only on a tie. Each value is read with getDeclaredFieldValue and compared as
 * text; numbers and dates first pass through formatWithDigits so that text order follows value
 * order.
 */
package com.gardetia.smartcity.activities.newpark;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class ObjectUtils
{
  /**
   * Each named field must be declared on the element's own class; any failure while comparing a
   * pair, such as a missing field or a null value, makes that pair compare as equal.
   */
  public static <E> void sortByFields(List<E> list, final String... fieldNames)
  {
    Collections.sort(list, new Comparator()
    {
      final boolean ascending = true;
      
      @Override
      public int compare(Object first, Object second)
      {
        int i = 0;
        int result = 0;
        try
        {
          for (; i < fieldNames.length; i++)
          {
            String fieldName = fieldNames[i];
            boolean asc = ascending;
            Object firstValue = ObjectUtils.getDeclaredFieldValue(first, fieldName);
            Object secondValue = ObjectUtils.getDeclaredFieldValue(second, fieldName);
            String firstText = firstValue.toString();
            String secondText = secondValue.toString();
            // numbers and dates are padded to equal width so the text comparison orders them by value
            if ((firstValue instanceof Number) && (secondValue instanceof Number))
            {
              // Width comes from the longer text, e.g. 7 and 42 give 2 digits, so they compare as
              // "07" and "42".
              int digits = Math.max(firstText.length(), secondText.length());
              firstText = ObjectUtils.formatWithDigits((Number)firstValue, digits);
              secondText = ObjectUtils.formatWithDigits((Number)secondValue, digits);
              // Two negative numbers order backwards as text, so the direction is flipped for them.
              if ((((Number)firstValue).doubleValue() < 0) && (((Number)secondValue).doubleValue() < 0)) {
                asc = !asc;
              }
            }
            else if ((firstValue instanceof Date) && (secondValue instanceof Date))
            {
              long firstTime = ((Date)firstValue).getTime();
              long secondTime = ((Date)secondValue).getTime();
              // Width is taken from the later time, e.g. 999 and 1000 give 4 digits, so "0999"
              // sorts before "1000".
              int digits = Long.toString(Math.max(firstTime, secondTime)).length();
              firstText = ObjectUtils.formatWithDigits(Long.valueOf(firstTime), digits);
              secondText = ObjectUtils.formatWithDigits(Long.valueOf(secondTime), digits);
            }
            result = asc ? firstText.compareTo(secondText) : secondText.compareTo(firstText);
            if (result != 0) {
              return result;
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Reached after all fields tied or after an exception; result is 0 either way, because any
        // nonzero result has already returned.
        return result;
      }
    });
  }
  
  public static String formatWithDigits(Number number, int digits)
  {
    // Uses the default locale's format, so grouping is the only setting changed besides the
    // integer width, and integer digits beyond the width are dropped.
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumIntegerDigits(digits);
    numberFormat.setMinimumIntegerDigits(digits);
    return numberFormat.format(number);
  }
  
  public static Object getDeclaredFieldValue(Object object, String fieldName)
    throws IllegalAccessException, NoSuchFieldException
  {
    // getDeclaredField finds only fields declared on the runtime class, not inherited ones; a
    // private field's accessible flag is restored after reading.
    Field field = object.getClass().getDeclaredField(fieldName);
    boolean accessible = field.isAccessible();
    if (!accessible)
    {
      field.setAccessible(true);
      Object value = field.get(object);
      field.setAccessible(accessible);
      return value;
    }
    return field.get(object);
  }
}
