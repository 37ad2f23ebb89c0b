/*
 * Unchecked exception that pairs a response code with a message, which also becomes its own
 * message.
 */
package com.bradetro.frame

class EstResponseException(
    val responseCode: Int,
    val responseMessage: String
) :
    RuntimeException(responseMessage)
