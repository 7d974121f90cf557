/*
 * Pairs the system JobScheduler with an AppContextHolder whose context builds job components.
 */
package com.quatador.flamingo.interactivity

import android.app.job.JobScheduler
import com.quatador.flamingo.common.AppContextHolder

class InteractivityJobScheduler(
    val jobScheduler: JobScheduler,
    val jobComponentFactory: AppContextHolder
)
