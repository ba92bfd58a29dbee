package viewmodel

import androidx.lifecycle.ViewModel

/** Holds the matching pages' data while their page lives. */
class MatchDataHolder : ViewModel()
