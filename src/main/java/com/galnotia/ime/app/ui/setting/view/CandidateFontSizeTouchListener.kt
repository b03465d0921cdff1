package com.galnotia.ime.app.ui.setting.view

import android.widget.TextView
import com.google.android.material.slider.Slider
import com.galnotia.ime.Const
import com.galnotia.ime.Trime
import kotlin.jvm.internal.Ref

class CandidateFontSizeTouchListener(private val txtFontSize: Ref.ObjectRef<TextView>) : Slider.OnSliderTouchListener {
    override fun onStartTrackingTouch(slider: Slider) {
    }

    /**
     * Applied only on release, not while dragging; the preview, Const and the live keyboard (when
     * the input method is running) get the same value.
     */
    override fun onStopTrackingTouch(slider: Slider) {
        txtFontSize.element.textSize = slider.value
        Const.candidateFontSize = slider.value
        Trime.getInstance().keyboardSwitcher?.changeCandidateFontSize(slider.value)
    }
}
