/*
 * Extracts a Matrix's translation as an integer Point.
 */
package com.prirarix.est.deskkit.utils

import android.graphics.Matrix
import android.graphics.Point

object MatrixUtil {
    fun getMatrixTrans(matrix: Matrix): Point {
        val floats = FloatArray(9)
        matrix.getValues(floats)
        // Indices 2 and 5 are the X and Y translation in the row-major 3x3 values, and toInt
        // truncates, so 3.7 becomes 3.
        val dX = floats[2]
        val dY = floats[5]
        return Point(dX.toInt(), dY.toInt())
    }
}
