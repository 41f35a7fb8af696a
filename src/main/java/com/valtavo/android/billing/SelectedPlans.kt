/*
 * Wraps an untyped, insertion-ordered map of chosen billing plans.
 */
package com.valtavo.android.billing

data class SelectedPlans(
    val plans: LinkedHashMap<*, *>
)
