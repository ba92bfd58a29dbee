package app.media.transcode

/** What a transcode aims at: the short side scaled down to maxSize and the encoder's bit rate. */
class TranscodeConfig(val maxSize: Int, val bitRate: Int)

/** Size and bit rate the video encoder is set up with. */
class EncoderConfig(val width: Int, val height: Int, val bitRate: Int)
