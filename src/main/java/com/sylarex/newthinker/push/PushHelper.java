/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.sylarex.newthinker.push;

public class PushHelper {
}
