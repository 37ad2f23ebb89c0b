/*
 * A horizontal, vertically centred row that pairs a left label with a toggle button, styled from
 * the LabelView attributes. The init block reads those attributes once, applies them to the label,
 * sets the label text and optionally adds a bottom stroke. The labLeftHtml flag it stores is
 * consulted only later, by setLeftStr. Callers read or change the toggle state through isChecked
 * and setChecked, or reach either child view directly.
 */
package com.prirarix.est.deskkit.commonview.label

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetCheckBinding
import com.prirarix.est.deskkit.openapi.R

class EstLabelCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Inflated into this layout on first access, which happens inside init, so the children exist
   * before any attribute is applied to them.
   */
  private val bind: EstWidgetCheckBinding by lazy {
    EstWidgetCheckBinding.inflate(LayoutInflater.from(context), this)
  }

  /**
   * Set only during init from labLeftHtml, and read only by setLeftStr.
   */
  private var labTipHtml = false

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL

    var left: String? = ""
    var bottomStrokeWidth = 0f
    var bottomStrokeColor = 0
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView)
      left = typedArray.getString(R.styleable.LabelView_labLeft)

      if (typedArray.hasValue(R.styleable.LabelView_labLeftLineMax)) {
        var labLeftLineMax = typedArray.getInt(R.styleable.LabelView_labLeftLineMax, 1)
        bind.tvLabelLeft.maxLines = labLeftLineMax
        bind.tvLabelLeft.ellipsize = TextUtils.TruncateAt.END
      }
      if (typedArray.hasValue(R.styleable.LabelView_labLeftTextSize)) {
        // getDimension already returns pixels, so the size is applied in PX units.
        bind.tvLabelLeft.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            typedArray.getDimension(R.styleable.LabelView_labLeftTextSize, 14f)
        )
      }
      if (typedArray.hasValue(R.styleable.LabelView_labLeftSingleLine)) {
        val isSingleLin = typedArray.getBoolean(R.styleable.LabelView_labLeftSingleLine, false)
        if (isSingleLin) {
          bind.tvLabelLeft.setSingleLine()
        } else {
          bind.tvLabelLeft.setSingleLine(false)
        }
      }
      if (typedArray.hasValue(R.styleable.LabelView_labLeftHtml)) {
        labTipHtml = typedArray.getBoolean(R.styleable.LabelView_labLeftHtml, false)
      }

      if (typedArray.hasValue(R.styleable.LabelView_labLeftTextColor)) {
        bind.tvLabelLeft.setTextColor(
            typedArray.getColor(
                R.styleable.LabelView_labLeftTextColor, 0x999999
            )
        )
      }

      if (typedArray.hasValue(R.styleable.LabelView_labBottomStrokeWidth)) {
        bottomStrokeWidth =
          typedArray.getDimension(R.styleable.LabelView_labBottomStrokeWidth, 0f)
      }
      if (typedArray.hasValue(R.styleable.LabelView_labBottomStrokeColor)) {
        bottomStrokeColor =
          typedArray.getColor(R.styleable.LabelView_labBottomStrokeColor, Color.GRAY)
      }
      typedArray.recycle()
    }

    // getString yields null when labLeft is absent, hence the fallback to empty text. This initial
    // text is always set as plain text, even when labLeftHtml is true.
    bind.tvLabelLeft.text = left ?: ""

    // The bottom padding grows by the stroke width rounded to the nearest pixel: 1.6px gives (1.6
    // + 0.5).toInt() = 2. If no stroke colour was set, the drawable receives colour 0.
    if (bottomStrokeWidth != 0f) {
      setPadding(
          paddingStart, paddingTop, paddingRight,
          paddingBottom + (bottomStrokeWidth + 0.5f).toInt()
      )
      background = StrokeDrawable(bottomStrokeColor, bottomStrokeWidth)
    }
  }

  fun getLeftTextView(): TextView = bind.tvLabelLeft

  /**
   * Markup is parsed only when labLeftHtml was true in XML; otherwise the string is shown as
   * given.
   */
  fun setLeftStr(str: String){
    if (labTipHtml){
      bind.tvLabelLeft.text = Html.fromHtml(str)
    }else{
      bind.tvLabelLeft.text = str
    }
  }

  fun getCheckView(): ToggleButton = bind.toggleBtn

  fun isChecked() = bind.toggleBtn.isChecked

  fun setChecked(isChecked: Boolean) {
    bind.toggleBtn.isChecked = isChecked
  }
}
