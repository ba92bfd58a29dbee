package utils

/** An Alipay answer: its status ("9000" paid), result and note. */
class PayResult(private val raw: Map<String?, String?>) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    fun parse() {
        resultStatus = raw["resultStatus"]
        result = raw["result"]
        memo = raw["memo"]
    }

    override fun toString() = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
