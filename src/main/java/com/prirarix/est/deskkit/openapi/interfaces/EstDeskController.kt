/*
 * Combines the easy and structure APIs into one controller type.
 */
package com.prirarix.est.deskkit.openapi.interfaces

interface EstDeskController : EstDeskEasyApi, EstDeskStructureApi
