package utils

/** The ways to pay. */
object PayMethods {
    @JvmStatic
    fun list() = arrayListOf("支付宝", "微信")
}
