package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torteren.secondmoveliveproject.bean.BaseObjectBean

/** The server's checks before a post goes to the destiny pool (status 200 lets it through). */
class DestinyPoolReplyViewModel : ViewModel() {
    private val releaseCheck = MutableLiveData<BaseObjectBean<Any>>()

    fun releaseCheckData(): LiveData<BaseObjectBean<Any>> = releaseCheck
}
