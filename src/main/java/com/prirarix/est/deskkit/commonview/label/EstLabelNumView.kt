/*
 * A horizontal, vertically centred row that pairs a left label with an EstNumberView, configured
 * from the same LabelView attributes. Construction reads the attributes once, styles the label,
 * sets its text and may add a bottom stroke with extra padding beneath. The labLeftHtml flag it
 * stores affects only later calls to setLeftStr. The number view is reached only through
 * getNumView.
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
import com.prirarix.est.deskkit.commonview.EstNumberView
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetNumBinding
import com.prirarix.est.deskkit.openapi.R

class EstLabelNumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Inflated into this layout lazily; the first access happens in init, before any attribute is
   * applied to the label.
   */
  private val bind: EstWidgetNumBinding by lazy {
    EstWidgetNumBinding.inflate(LayoutInflater.from(context), this)
  }

  /**
   * Remembers labLeftHtml from XML so that setLeftStr knows whether to parse markup.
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
      // The dimension arrives in pixels from getDimension, so it is applied with COMPLEX_UNIT_PX.
      if (typedArray.hasValue(R.styleable.LabelView_labLeftTextSize)) {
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

    // A missing labLeft leaves left null, so empty text is shown. This text is set as plain text
    // regardless of labLeftHtml.
    bind.tvLabelLeft.text = left ?: ""

    // A stroke width of 2.3px adds (2.3 + 0.5).toInt() = 2px of bottom padding before the
    // background is replaced. An unset stroke colour stays 0.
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
   * Without labLeftHtml set to true in XML, the string is assigned as given, with no markup
   * parsing.
   */
  fun setLeftStr(str: String){
    if (labTipHtml){
      bind.tvLabelLeft.text = Html.fromHtml(str)
    }else{
      bind.tvLabelLeft.text = str
    }
  }

  fun getNumView(): EstNumberView = bind.numView
}
