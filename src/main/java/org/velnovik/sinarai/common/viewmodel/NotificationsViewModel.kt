/*
 * Exposes the repository's inbox; every read of inbox calls getInbox() again and returns that
 * LiveData, with nothing stored here.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData

import org.velnovik.sinarai.common.service.NotificationResponse
import org.velnovik.sinarai.common.service.Repository

import remi.lib.support.adapters.ResponseContainer

class NotificationsViewModel(application: Application) :
    BaseViewModel(application) {


    val inbox: LiveData<ResponseContainer<NotificationResponse>>
        get() = Repository.instance.getInbox()
}
