/*
 * Declares an empty singleton object with no members.
 */
package org.velnovik.sinarai.mana

object ManaDBExtensions
