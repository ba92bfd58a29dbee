package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 实名认证 screen. */
class CertificationAuditActivity : TitleActivity("实名认证")
