/*
 * Holds one app-wide MutableLiveData of User whose changes any observer can watch.
 */
package org.velnovik.sinarai.common.utils

import androidx.lifecycle.MutableLiveData

import org.velnovik.sinarai.common.service.User

object Objects {
  val user = MutableLiveData<User>()
}
