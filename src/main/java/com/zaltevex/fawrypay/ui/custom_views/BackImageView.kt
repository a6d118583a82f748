package com.zaltevex.fawrypay.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The screens' back arrow.
 */
class BackImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
