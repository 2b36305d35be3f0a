/*
 * Serializable launch parameters for AddCommentActivity: the mode in what, plus optional ids and
 * texts.
 */
package org.velnovik.sinarai.common.ui.activities

import java.io.Serializable

data class AddCommentProps(
    val what: Int,
    val manaId: String? = null,
    val prescriptionId: String? = null,
    val textPlaceHolder: String? = null,
    val headText: String? = null
) : Serializable
