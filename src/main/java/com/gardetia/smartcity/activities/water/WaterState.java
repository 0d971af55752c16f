/*
 * Holds seven static int fields, each starting at zero, and a static WaterState reference, shared
 * through the class itself.
 */
package com.gardetia.smartcity.activities.water;

public final class WaterState
{
    public static int stateOne = 0;
    public static int stateTwo = 0;
    public static int stateThree = 0;
    static int stateFour = 0;
    static int stateFive = 0;
    static int stateSix = 0;
    static int stateSeven = 0;
    static WaterState instance;
    
}
