/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package org.velnovik.sinarai.common.service

class NewMessagesIndicator
