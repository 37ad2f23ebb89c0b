/*
 * Builds a horizontal row of two TextViews, a left label and a right value, by inflating a bound
 * layout into this LinearLayout. The init block reads the LabelView styleable attributes once to
 * set text, text sizes, colours, line limits, side images, visibility and the weights that split
 * the width between the two views. If a non-zero bottom stroke width is given, init also adds
 * bottom padding and installs a StrokeDrawable as the background. The public setters then change
 * the same two TextViews directly, and setLeftStr also checks the HTML flag captured during init.
 */
package com.prirarix.est.deskkit.commonview.label

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.bradetro.frame.utils.EstDpUtil
import com.bradetro.frame.utils.extend.setCustomLeftImage
import com.bradetro.frame.utils.extend.setCustomRightImage
import com.prirarix.est.deskkit.commonview.databinding.EstWidgetLabelBinding
import com.prirarix.est.deskkit.openapi.R

/**
 * EST-标签VIEW
 */
class EstLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated on first access, which happens inside init, so both TextViews
     * already exist before any attribute is applied. Passing this view as the parent attaches the
     * inflated layout to it.
     */
    private val bind: EstWidgetLabelBinding by lazy {
        EstWidgetLabelBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * These hold null when the labLeft or labRight attribute is absent; init shows null as empty
     * text.
     */
    private var tipStr: String? = ""

    private var contentStr: String? = ""

    /**
     * This flag is set only from labLeftHtml and is read only by setLeftStr; the initial labLeft
     * text from XML is always set as plain text.
     */
    private var labTipHtml: Boolean = false

    init {
        // The bottom stroke width in pixels and its colour stay 0 unless their attributes are
        // present, and a width of exactly 0 means no divider is drawn.
        var botStroke = 0f
        var botStrokeColor = 0
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        var isHidden = false
        if (attrs != null) {
            val varray = context.obtainStyledAttributes(attrs, R.styleable.LabelView)
            tipStr = varray.getString(R.styleable.LabelView_labLeft)
            contentStr = varray.getString(R.styleable.LabelView_labRight)
            // labIsStretch only aligns the value text to the end of its own box; the widths are
            // decided by the weight handling further down.
            if (varray.getBoolean(R.styleable.LabelView_labIsStretch, false)) {
                bind.tvLabelRight.gravity = Gravity.END
            }
            if (varray.getBoolean(R.styleable.LabelView_labRightSingleLine, false)) {
                bind.tvLabelRight.setSingleLine()
                bind.tvLabelRight.ellipsize = TextUtils.TruncateAt.END
            } else {
                bind.tvLabelRight.setSingleLine(false)
            }
            // maxLines and the end ellipsis are applied only when labLeftLineMax is set, so
            // without it the TextView keeps its own line limit.
            if (varray.hasValue(R.styleable.LabelView_labLeftLineMax)) {
               val maxLine = varray.getInt(R.styleable.LabelView_labLeftLineMax,1)
                bind.tvLabelLeft.maxLines = maxLine
                bind.tvLabelLeft.ellipsize = TextUtils.TruncateAt.END
            }
            // getResourceId returns -1 when no drawable is given, so an image and its padding are
            // only added for a real resource; the padding defaults to 12dp converted to pixels.
            if (varray.getResourceId(R.styleable.LabelView_labRightImage, -1) != -1) {
                bind.tvLabelRight.setCustomRightImage(
                    varray.getResourceId(
                        R.styleable.LabelView_labRightImage,
                        -1
                    )
                )
                val padding = varray.getDimension(
                    R.styleable.LabelView_labRightImagePadding,
                    EstDpUtil.dp2px(12F).toFloat()
                )
                bind.tvLabelRight.compoundDrawablePadding = padding.toInt()
            }
            if (varray.getResourceId(R.styleable.LabelView_labLeftImage, -1) != -1) {
                bind.tvLabelLeft.setCustomLeftImage(
                    varray.getResourceId(
                        R.styleable.LabelView_labLeftImage,
                        -1
                    )
                )
                val padding = varray.getDimension(
                    R.styleable.LabelView_labRightImagePadding,
                    EstDpUtil.dp2px(12F).toFloat()
                )
                bind.tvLabelLeft.compoundDrawablePadding = padding.toInt()
            }
            if (varray.hasValue(R.styleable.LabelView_labRightTextSize)) {
                // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                bind.tvLabelRight.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    varray.getDimension(R.styleable.LabelView_labRightTextSize, 14f)
                )
            }
            if (varray.hasValue(R.styleable.LabelView_labLeftTextSize)) {
                bind.tvLabelLeft.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    varray.getDimension(R.styleable.LabelView_labLeftTextSize, 14f)
                )
            }
            if (varray.hasValue(R.styleable.LabelView_labRightTextColor)) {
                bind.tvLabelRight.setTextColor(
                    varray.getColor(
                        R.styleable.LabelView_labRightTextColor,
                        0x212121
                    )
                )
            }
            if (varray.hasValue(R.styleable.LabelView_labLeftGone)) {
                // When the label is hidden, the value's left margin is set to zero so the value
                // starts flush with the start of the row.
                if (varray.getBoolean(R.styleable.LabelView_labLeftGone, true)) {
                    bind.tvLabelLeft.visibility = GONE
                    (bind.tvLabelRight.layoutParams as LayoutParams).leftMargin = 0
                    // Reassigning the same params object makes the view request a new layout, so
                    // the changed margin takes effect.
                    bind.tvLabelRight.layoutParams = bind.tvLabelRight.layoutParams
                } else {
                    bind.tvLabelLeft.visibility = VISIBLE
                }
            }
            if (varray.hasValue(R.styleable.LabelView_labLeftSingleLine)) {
                if (varray.getBoolean(R.styleable.LabelView_labLeftSingleLine, false)) {
                    bind.tvLabelLeft.setSingleLine()
                } else {
                    bind.tvLabelLeft.setSingleLine(false)
                }
            }

            if (varray.hasValue(R.styleable.LabelView_labLeftHtml)) {
                labTipHtml = varray.getBoolean(R.styleable.LabelView_labLeftHtml, false)
            }

            if (varray.hasValue(R.styleable.LabelView_labLeftTextColor)) {
                bind.tvLabelLeft.setTextColor(
                    varray.getColor(
                        R.styleable.LabelView_labLeftTextColor,
                        0x999999
                    )
                )
            }
            // Weights split the free width by ratio: a label weight of 0.38 with the default value
            // weight of 0.62 gives the label 38% of the free space and the value 62%. A 16dp gap
            // is kept to the right of the label.
            val labLp = bind.tvLabelLeft.layoutParams as LayoutParams
            if (varray.hasValue(R.styleable.LabelView_labLeftWeight)) {

                labLp.weight = varray.getFloat(R.styleable.LabelView_labLeftWeight, 0.38f)
                labLp.rightMargin = EstDpUtil.dp2px(16F).toInt()

                bind.tvLabelLeft.layoutParams = labLp
            }

            // With labRightOnlyWrap the value loses its weight and sizes to its own text;
            // otherwise it takes labRightWeight, which defaults to 0.62.
            if (varray.getBoolean(R.styleable.LabelView_labRightOnlyWrap, false)) {
                val contentLp = bind.tvLabelRight.layoutParams as LayoutParams
                contentLp.weight = 0f
                contentLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                bind.tvLabelRight.layoutParams = contentLp
            } else {
                val contentLp = bind.tvLabelRight.layoutParams as LayoutParams
                contentLp.weight = varray.getFloat(R.styleable.LabelView_labRightWeight, 0.62f)
                bind.tvLabelRight.layoutParams = contentLp
            }

            if (varray.hasValue(R.styleable.LabelView_labRightGone)) {
                if (varray.getBoolean(R.styleable.LabelView_labRightGone, false)) {
                    bind.tvLabelRight.visibility = View.GONE
                } else {
                    bind.tvLabelRight.visibility = View.VISIBLE
                }
            }

            if (varray.hasValue(R.styleable.LabelView_labBottomStrokeWidth)) {
                botStroke = varray.getDimension(R.styleable.LabelView_labBottomStrokeWidth, 0f)
            }
            if (varray.hasValue(R.styleable.LabelView_labBottomStrokeColor)) {
                botStrokeColor = varray.getColor(R.styleable.LabelView_labBottomStrokeColor, Color.GRAY)
            }
            // The typed array is recycled only after every attribute has been read, since it
            // cannot be read after recycling.
            varray.recycle()
        }
        // The Elvis operator turns an absent attribute, or a view created without attributes, into
        // empty text.
        bind.tvLabelLeft.text = tipStr ?: ""
        bind.tvLabelRight.text = contentStr ?: ""

        //设置底部分割线
        isHidden = 0f == botStroke
        // The stroke width is rounded to the nearest pixel and added to the bottom padding, so
        // content sits above the line: a 1.4px stroke adds (1.4 + 0.5).toInt() = 1px.
        if (!isHidden) {
            setPadding(paddingStart, paddingTop, paddingRight, paddingBottom + (botStroke + 0.5).toInt())
            background = StrokeDrawable(botStrokeColor, botStroke)
        }
    }

    /**
     * Both texts are set as plain strings here, even when the HTML flag is on.
     */
    fun setContent(left: String, right: String) {
        bind.tvLabelLeft.text = left
        bind.tvLabelRight.text = right
    }


    fun setRightStr(rightStr: String) {
        bind.tvLabelRight.text = rightStr
    }

    fun setRightStr(@StringRes rightRes: Int) {
        bind.tvLabelRight.setText(rightRes)
    }

    /**
     * These accessors return the bound TextViews themselves, so callers can apply styling the
     * setters do not cover.
     */
    fun getLeftTextView(): TextView {
        return bind.tvLabelLeft
    }

    fun getRightTextView(): TextView {
        return bind.tvLabelRight
    }

    fun getRightStr(): String {
        return bind.tvLabelRight.text.toString()
    }

    /**
     * When labLeftHtml was true in XML, the string is parsed as HTML markup; otherwise it is shown
     * as it is.
     */
    fun setLeftStr(str: String) {
        // 有格式化label文字的需求
        if (labTipHtml) {
            bind.tvLabelLeft.setText(Html.fromHtml(str))
        } else {
            bind.tvLabelLeft.text = str
        }
    }

    fun setLabLeftTextColor(color: Int) {
        bind.tvLabelLeft.setTextColor(color)
    }

    fun setLabRightTextColor(color: Int) {
        bind.tvLabelRight.setTextColor(color)
    }

    /**
     * Hiding the value sets its left margin to zero, and showing it again does not restore the
     * margin.
     */
    fun setLabRightGone(isGone: Boolean) {
        if (isGone) {
            bind.tvLabelRight.visibility = View.GONE
            (bind.tvLabelRight.layoutParams as LayoutParams).leftMargin = 0
            bind.tvLabelRight.layoutParams = bind.tvLabelRight.layoutParams
        } else {
            bind.tvLabelRight.visibility = View.VISIBLE
        }
    }

    /**
     * This returns true for empty text and for text made only of whitespace.
     */
    fun isRightEmpty(): Boolean {
        return bind.tvLabelRight.text.isNullOrBlank()
    }

    /**
     * The defaults give the label four times the value's share of the free width (0.8 against 0.2)
     * and align the value to the end.
     */
    fun setStretch(leftWeight: Float = 0.8f, rightWeight: Float = 0.2f, gravity: Int = Gravity.END) {
        bind.tvLabelRight.gravity = gravity
        val lpRight = bind.tvLabelRight.layoutParams as LayoutParams
        lpRight.weight = rightWeight
        bind.tvLabelRight.layoutParams = lpRight

        val lpLeft = bind.tvLabelLeft.layoutParams as LayoutParams
        lpLeft.weight = leftWeight
        bind.tvLabelLeft.layoutParams = lpLeft

    }

    fun setLabLeftLineMax(lineNum:Int){
        bind.tvLabelLeft.maxLines = lineNum
        bind.tvLabelLeft.ellipsize = TextUtils.TruncateAt.END
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Log.d("jdoe","------------")
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        Log.d("jdoe","++++++++++++")
    }


}
