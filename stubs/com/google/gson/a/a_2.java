// Stand-in for com.google.gson.a.a_2, a Gson annotation under its shortened name; the payment SDK
// marks with it the fields and classes that its Gson leaves out.
package com.google.gson.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface a_2 {
}
