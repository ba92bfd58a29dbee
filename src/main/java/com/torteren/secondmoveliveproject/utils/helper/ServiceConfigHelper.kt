package com.torteren.secondmoveliveproject.utils.helper

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.AppConfig

/** Where customer service is: the page the app config names. */
class ServiceConfigHelper(activity: Activity) {
    private val serviceUrl = MutableLiveData(AppConfig.serviceUrl)

    fun getServiceUrl(): LiveData<String> = serviceUrl
}
