/*
 * Declares a singleton object named DomainUtil that has no members.
 */
package com.calmevan.web

object DomainUtil
