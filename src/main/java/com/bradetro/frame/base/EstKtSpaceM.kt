/*
 * Empty model used by the fallback presenter, adding nothing to EstKtBaseModel.
 */
package com.bradetro.frame.base

class EstKtSpaceM: EstKtBaseModel()
