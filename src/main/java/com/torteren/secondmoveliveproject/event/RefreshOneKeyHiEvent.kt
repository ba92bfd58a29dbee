package com.torteren.secondmoveliveproject.event

/** The saved one-tap greeting combination changed. */
class RefreshOneKeyHiEvent
