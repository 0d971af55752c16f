/*
 * Debug logging helpers for touch events and object fields. One turns a MotionEvent action code
 * into a label logged under the caller's tag. The reflection helpers read, from a given object,
 * the fields a class declares itself, not inherited ones.
 */
package com.lanvilio.utils;

import android.view.MotionEvent;

import com.lanvilio.base.util.YLog;

import java.lang.reflect.Field;

public class ActionLog {
    public static void logAction(MotionEvent ev, String action){
        String str;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                str="action down";
                break;
            case MotionEvent.ACTION_MOVE:
                str="action move";
                break;
            case MotionEvent.ACTION_UP:
                str="action up";
                break;
            case MotionEvent.ACTION_CANCEL:
                str="action cancel";
                break;
            default:
                // Pointer down and up events of extra fingers, and any other action not listed,
                // log their raw code, e.g. "action : 261".
                str="action : "+ev.getAction();
                break;
        }
        YLog.d(action, str);
    }

    public static void logProperties(Object obj, Class<?> cls) {
        Field[] declaredFields = cls.getDeclaredFields();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(cls.getSimpleName() + ":{");
        // Opens private fields for reading; obj must be an instance of cls, and static fields are
        // read regardless of obj.
        Field.setAccessible(declaredFields, true);
        try {
            for (Field field : declaredFields) {
                field.getGenericType();
                stringBuffer.append(field.getName() + ":'" + field.get(obj) + "',");
            }
            stringBuffer.append("}");
            // Logs in 300-character pieces: 650 characters go out as 0–300, 300–600 and 600–650,
            // with the last end clamped to the length.
            for (int i = 0, length = 300; i < stringBuffer.length(); i = length, length += 300) {
                YLog.i("logProperties", stringBuffer.substring(i, length > stringBuffer.length() ? stringBuffer.length() : length).toString());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void logPropertie(Object obj, Class<?> cls, String action, String name) {
        Field[] declaredFields = cls.getDeclaredFields();
        StringBuffer stringBuffer = new StringBuffer();
        Field.setAccessible(declaredFields, true);
        try {
            for (Field field : declaredFields) {
                if (field.getName().equals(name)) {
                    stringBuffer.append(name + " " + field.get(obj));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
