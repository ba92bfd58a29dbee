package com.torteren.secondmoveliveproject.event

/** The user's stored information changed; screens showing it draw it again. */
class RefreshInfoEvent
