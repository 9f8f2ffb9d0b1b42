/*
 * Empty abstract base class that DeviceBuz extends; it declares no members.
 */
package com.cj.base.base

abstract class CBaseBuz
