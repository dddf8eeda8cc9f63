/*
 * Empty abstract class; subclasses inherit no state or behaviour from it.
 */
package com.belmevel.transform;

public abstract class HorizontalTranslationTransformer {}
