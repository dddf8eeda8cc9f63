/*
 * Abstract class that declares nothing: no fields, constructors or methods.
 */
package com.belmevel.transform;

public abstract class VerticalTranslationTransformer {}
