/*
 * Event carrying the canvas's horizontal and vertical scale factors after a matrix change.
 */
package com.prirarix.est.deskkit.event

class EstCanvasMatrixChangeEvent(val canvasScaleX : Float, val canvasScaleY: Float) {

}
