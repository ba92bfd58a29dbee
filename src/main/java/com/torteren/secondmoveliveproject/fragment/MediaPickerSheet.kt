/*
 * One button toggles between starting and stopping a recording, and the recorder field tells which
 * state it is in. Stopping releases the recorder, reports the length and path to the select
 * listener and closes the sheet. Cancel only informs its listener, and onDestroyView releases a
 * recorder still running when the view goes.
 */
package com.torteren.secondmoveliveproject.fragment

import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import databinding.DialogRecordBinding
import java.io.File

/** Records a voice clip: the first tap starts, the second stops and hands on its seconds and file. */
class MediaPickerSheet : DialogFragment() {
    fun interface CancelListener {
        fun onCancel()
    }

    fun interface SelectListener {
        fun onSelected(size: Int, path: String)
    }

    private var cancelListener: CancelListener? = null
    private var recordListener: SelectListener? = null
    /**
     * Non-null exactly while a recording runs.
     */
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L

    fun setCancelListener(listener: CancelListener) {
        cancelListener = listener
    }

    fun setSelectListener(listener: SelectListener) {
        recordListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogRecordBinding.inflate(inflater, container, false)
        binding.tvCancel.setOnClickListener { cancelListener?.onCancel() }
        binding.tvRecord.setOnClickListener {
            if (recorder == null) {
                // Each recording gets a new, time-stamped file in the app's cache directory.
                file = File(requireContext().cacheDir, "voice_${System.currentTimeMillis()}.m4a")
                recorder = MediaRecorder().apply {
                    // MediaRecorder needs this order: source, then format, then encoder and output
                    // file, then prepare and start.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(file!!.path)
                    prepare()
                    start()
                }
                // elapsedRealtime, unlike wall-clock time, is not moved by clock changes, so the
                // length is measured steadily.
                startedAt = SystemClock.elapsedRealtime()
                binding.tvRecord.text = "停止录音"
            } else {
                recorder!!.stop()
                recorder!!.release()
                recorder = null
                // Whole seconds, rounded down and at least 1: 2500 ms gives 2, and 400 ms gives 0,
                // raised to 1.
                val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt().coerceAtLeast(1)
                recordListener?.onSelected(seconds, file!!.path)
                dismiss()
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Frees the microphone if the sheet goes while still recording; no listener hears of that
        // clip.
        recorder?.release()
        recorder = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MediaPickerSheet()
    }
}
