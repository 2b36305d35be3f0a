/*
 * Declares an empty class with no members, state or behavior.
 */
package org.velnovik.sinarai.common.ui.dialog

class PrivacyPolictyDialog
