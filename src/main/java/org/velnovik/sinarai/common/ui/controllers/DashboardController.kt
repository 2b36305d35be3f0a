/*
 * A navigation controller that also releases what it holds when disposed.
 */
package org.velnovik.sinarai.common.ui.controllers

interface DashboardController : NavigationController {
    fun dispose()
}
