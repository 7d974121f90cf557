/*
 * Runs as a scheduled job that credits points for an interactive collection. onStartJob launches a
 * coroutine on the "network" dispatcher and returns true, which keeps the job open until
 * jobFinished is called. The coroutine reads the collection id and type from the job extras and
 * sends the earn request through PointsApi. It then tells the scheduler whether to retry.
 * onStopJob cancels that coroutine and returns true to ask for rescheduling. PointsApi and the
 * dispatcher are resolved from Koin lazily, on first use.
 */
package com.quatador.flamingo.interactivity

import android.app.job.JobParameters
import android.app.job.JobService
import com.quatador.flamingo.repositories.points.EarnRequestBuilder
import com.quatador.flamingo.repositories.points.remote.PointsApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class EarnCollectionPointsJobService : JobService() {

    private val qualifier = named("network")
    private val pointsApi : PointsApi by lazy { get<PointsApi>() }

    private val dispatcher: CoroutineDispatcher by lazy { get<CoroutineDispatcher>(qualifier = qualifier) }

    private var runningJob: Job? = null


    override fun onStopJob(params: JobParameters): Boolean {
        runningJob?.cancel()
        return true
    }

    override fun onStartJob(params: JobParameters): Boolean {
        runningJob = GlobalScope.launch(dispatcher) {
            val collectionId = params.extras.getString(PARAM_COLLECTION_ID)
            val collectionType = params.extras.getString(PARAM_COLLECTION_TYPE)

            // If either extra is missing, the job finishes without a retry, since a later run
            // would read the same extras.
            if (collectionId == null || collectionType == null) {
                jobFinished(params, false)
                return@launch
            }

            val earnResult = earnCollectionPoints(collectionId, collectionType)
            // The second argument is needsReschedule, so any false result from
            // earnCollectionPoints asks the scheduler to run the job again.
            jobFinished(params, !earnResult)
        }
        return true
    }

    /**
     * Returns true only when the response body's status is "OK" or "PARTIAL_CONTENT". A null body,
     * any other status, or any exception thrown while building or awaiting the request gives
     * false.
     */
    suspend fun earnCollectionPoints(collectionId : String, collectionType : String) : Boolean {
        try {
            val earnRequest =
                EarnRequestBuilder("interactiveCollectionEarn", "interactiveCollectionEarnInput")
                    .addNonNullVariable("id", collectionId)
                    .addNonNullVariable("category", collectionType)
                    .toMap()
            val earnBody = pointsApi.contentEarn(earnRequest).await().body()

            return earnBody?.status == "OK" ||
                    earnBody?.status == "PARTIAL_CONTENT"
        } catch (e : Exception) {
            return false
        }
    }

    companion object {
        const val PARAM_COLLECTION_ID = "PARAM_COLLECTION_ID"
        const val PARAM_COLLECTION_TYPE = "PARAM_COLLECTION_TYPE"
    }
}
