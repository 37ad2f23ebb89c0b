/*
 * Declares an empty class with no fields, parameters or methods.
 */
package com.prirarix.est.deskkit.bean

class EstSessionDiagnosticOldInfo
