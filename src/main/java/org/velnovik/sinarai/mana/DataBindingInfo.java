/*
 * Declares an empty public class with no fields or methods.
 */
package org.velnovik.sinarai.mana;

public class DataBindingInfo {
}
