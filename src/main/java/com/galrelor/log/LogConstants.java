/*
 * Holds a single public separator constant, "@".
 */
package com.galrelor.log;

public class LogConstants {
    public static final String SEPARATOR = "@";
}
