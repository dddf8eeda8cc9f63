/*
 * Abstract class with no members, so it holds no state at all.
 */
package com.belmevel.transform;

public abstract class Pivot {}
