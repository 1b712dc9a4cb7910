/*
 * Holds a link and a name in package-private fields with no accessors.
 */
package com.kt.rradio.model;

public class Streamimg {
    String link;
    String name;
}
