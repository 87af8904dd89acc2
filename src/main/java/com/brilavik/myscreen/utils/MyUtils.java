/*
 * Utility class that declares no members at all.
 */
package com.brilavik.myscreen.utils;

public class MyUtils {

}
