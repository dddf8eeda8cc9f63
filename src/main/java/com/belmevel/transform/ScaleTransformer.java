/*
 * Abstract class with an empty body, so it defines no behaviour.
 */
package com.belmevel.transform;

public abstract class ScaleTransformer {}
