/*
 * Default presenter a fragment falls back to when no presenter type argument is found.
 */
package com.bradetro.frame.base

class EstKtSpacePresenter: EstKtBasePresenter<EstKtSpaceM, EstKtSpaceUi>()
