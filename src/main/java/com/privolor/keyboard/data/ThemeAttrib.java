package com.privolor.keyboard.data;

/**
 * One theme of the config's "recommended" list; the field names are the config's JSON keys.
 */
public class ThemeAttrib {
    public String shortname;
    public String preview;
    public float rating;
}
