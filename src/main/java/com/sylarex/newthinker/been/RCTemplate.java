/*
 * What a test key is built from: the format string (model), its rules, the key file and the key
 * sequence of the model being tried.
 */
package com.sylarex.newthinker.been;

public class RCTemplate {
    public String model;
    public String rules;
    public int file;
    public int squency;
}
