/*
 * Abstract class with no members, so it adds no state or behaviour.
 */
package com.belmevel.transform;

public abstract class AlphaTransformer {}
