package com.gg.filtobase;

/**
 * Holds the text of the last statistics pass; each pass overwrites it.
 */
public class FiltoBaseApplication {
    public static String gResultString;
}
