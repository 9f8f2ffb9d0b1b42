/*
 * Dagger component with no modules and no members; createActivityComponent builds it.
 */
package com.cj.base.di

import dagger.Component

@Component
interface ActivityComponent
