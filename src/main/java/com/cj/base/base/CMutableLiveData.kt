/*
 * MutableLiveData subclass that adds nothing and is open so other types can extend it.
 */
package com.cj.base.base

import androidx.lifecycle.MutableLiveData

open class CMutableLiveData<T> : MutableLiveData<T>()
