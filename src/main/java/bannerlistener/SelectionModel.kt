package bannerlistener

import androidx.lifecycle.MutableLiveData

/** The banner's selected (real) position, observed by the bound view holders. */
class SelectionModel {
    val selectedPosition: MutableLiveData<Int> = MutableLiveData()
}
