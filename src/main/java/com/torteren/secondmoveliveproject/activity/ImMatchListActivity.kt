package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 匹配列表 screen. */
class ImMatchListActivity : TitleActivity("匹配列表")
