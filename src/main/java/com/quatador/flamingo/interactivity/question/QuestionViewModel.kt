/*
 * Turns one poll or quiz question, the playback position and the user's answer into a VoteState
 * and a list of display-ready choices. The repository's interactions stream supplies the question,
 * and its position stream drives most of the work. Each position tick recomputes viewState and may
 * start a results load, release held-back results into postponedResults and report an unanswered
 * view. Server results go into optionResults but reach the UI only through postponedResults, once
 * the results window is open or the question is locked outside spoiler-free mode. uiState is
 * rebuilt when the question, the selection, the released results or the VoteState class changes,
 * and answer() submits a vote and feeds the awarded points back into the state.
 */
package com.quatador.flamingo.interactivity.question

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ScopedViewModel
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.flamingo.common.error.DailyLimitReachedException
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.interactivity.InteractivityResources.ColorResources
import com.quatador.flamingo.interactivity.InteractivityResources.DimensionResources
import com.quatador.flamingo.interactivity.question.VoteState.Closed
import com.quatador.flamingo.interactivity.question.VoteState.CorrectWithPoints
import com.quatador.flamingo.interactivity.question.VoteState.Expired
import com.quatador.flamingo.interactivity.question.VoteState.Finished
import com.quatador.flamingo.interactivity.question.VoteState.Incorrect
import com.quatador.flamingo.interactivity.question.VoteState.Pending
import com.quatador.flamingo.interactivity.question.VoteState.Revealed
import com.quatador.flamingo.interactivity.question.VoteState.Skipped
import com.quatador.flamingo.interactivity.question.VoteState.VoteInProgress
import com.quatador.flamingo.interactivity.question.VoteState.Waiting
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.interactivity.Interaction.InteractionType
import com.quatador.flamingo.repositories.interactivity.Option
import com.quatador.flamingo.repositories.interactivity.question.Question
import com.quatador.flamingo.repositories.interactivity.question.Question.ResultFormat
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.TreeMap

/**
 * Property initializers and init blocks run in declaration order, so each mediator must be
 * declared above the init block that wires it; moving an init block above its field would hit an
 * uninitialized property.
 */
open class QuestionViewModel constructor(
    internal val interactivityAnalytics: ViewTracker,
    private val interactivityRepository: InteractivityRepository,
    private val accountRepository: AccountRepository,
    private val resourceProvider: ResourceProvider,
    internal val questionId: String,
    internal val parentId: String,
    internal val watchContext: String,
    private val networkDispatcher: CoroutineDispatcher,
    val isReadOnly: Boolean
) : ScopedViewModel(networkDispatcher) {

    // special flag indicating that trivia question user is on is in answering state
    // used to prevent loading results when user is answering the question and results come from backend
    internal var isAnswering = false

    // special flag to prevent multiple requests for results from happening at the same time
    private var isLoadingResults = false

    /**
     * Picks the first Question whose id matches questionId from every repository emission, and
     * emits null while no such question is present.
     */
    internal val question: LiveData<Question?> = Transformations.map(interactivityRepository.interactions) { interactions ->
        interactions.filterIsInstance<Question>().firstOrNull { q -> q.id == questionId }
    }

    /**
     * Re-seeded from the question's userSelectedOptionId on every question emission (see the first
     * init block), so the repository's copy wins over any local value.
     */
    internal val selectedOptionId: MediatorLiveData<String> = MediatorLiveData()
    /**
     * Holds the merged server results, one entry per option, and never reaches the UI directly.
     */
    private val optionResults = MutableLiveData<List<OptionResult>>()
    /**
     * Points from the last submit: null until a submit settles, 0 after a daily-limit failure,
     * otherwise the server's points.
     */
    private val voteCount = MutableLiveData<Int>()

    private val positionInMillis: LiveData<Long> = interactivityRepository.positionInMillis

    /**
     * Read once at construction, so a later change to spoiler-free mode does not affect this
     * instance.
     */
    private val isSpoilerFree = interactivityRepository.spoilerFreeMode.value == true

    private val transparentColor = resourceProvider.getColor(ColorResources.transparent)
    private val notSelectedColor = resourceProvider.getColor(ColorResources.question_choice_not_selected)
    private val correctColor = resourceProvider.getColor(ColorResources.question_choice_correct)
    private val incorrectColor = resourceProvider.getColor(ColorResources.question_choice_incorrect)
    private val defaultColor = resourceProvider.getColor(ColorResources.question_default_color)

    private val defaultStrokeWidth = resourceProvider
        .getDimensionPixels(DimensionResources.question_choice_default_stroke_width)

    private val highlightedStrokeWidth = resourceProvider
        .getDimensionPixels(DimensionResources.question_choice_highlighted_stroke_width)

    // wraps optionResults to coordinate with viewState:
    // it can hold up results from server before results
    // window (postponedResults will get value of optionResults
    // only after results window has opened)
    private val postponedResults = MediatorLiveData<List<OptionResult>>()

    /**
     * A question is answerable only when neither this view model nor the question itself is
     * read-only; isLocked is the exact opposite.
     */
    private fun isAnswerable(question: Question) = !isReadOnly && !question.isReadOnly

    private fun isLocked(question: Question) = !isAnswerable(question)

    /**
     * Both windows are closed ranges over playback milliseconds; viewState tests the answer window
     * first, so it wins wherever the two overlap.
     */
    private fun answerWindow(question: Question) = question.startTime..question.lastMarker

    private fun resultWindow(question: Question) = question.displayEnd..question.endTime

    /**
     * A themeColor of 0 falls back to defaultColor.
     */
    private fun getQuestionColor(question: Question) =
        if (question.themeColor == 0) defaultColor else question.themeColor

    /**
     * An active repository yields "trivia" whatever the question type; a null question or any
     * other type yields "unknown".
     */
    fun getInteractionLabel(question: Question?): String {
        return when {
            interactivityRepository.isActive -> "trivia"
            question?.type == InteractionType.QUIZ -> "quiz"
            question?.type == InteractionType.POLL -> "poll"
            else -> "unknown"
        }
    }

    // Display number of votes along with suffices for thousands, millions etc.
    // Also rounds down at digits after decimal point to have width of the value column within 5 expected values, e.g 0, 123, 1.5K, 77K, 256M etc
    private fun Int.formatCount(): String = if (this == Int.MIN_VALUE) (Int.MIN_VALUE + 1).formatCount()
    else if (this < 0) "-" + (-this).formatCount()
    else if (this < 1000) "$this" else run {
        // SUFFIXES is sorted, so floorEntry gives the largest threshold not above the value;
        // values reaching this point are at least 1000, so the entry is never null.
        val entry = SUFFIXES.floorEntry(this)
        val key = entry.key
        val value = entry.value
        // Keeps three significant digits, for example 1500 / (1000 / 10) = 15 and 256_000_000 /
        // 100_000 = 2560.
        val actualValue = this / (key / 10)
        // One decimal is shown only below 100 tenths and when it is non-zero: 15 gives "1.5K", 10
        // gives "1K", 770 gives "77K", and 2560 gives "256M".
        if (actualValue < 100 && actualValue / 10.0 != (actualValue / 10).toDouble()) {
            "${actualValue / 10.0}$value"
        } else {
            "${actualValue / 10}$value"
        }
    }

    /**
     * Highlights a correct quiz option that has a result entry with zero votes; a missing entry
     * gives null == 0, which is false, so nothing is highlighted before results arrive.
     */
    private fun isOptionHighlighted(option: Option, question: Question, optionResult: OptionResult?): Boolean {
        if (question.type != InteractionType.QUIZ) return false
        val position = positionInMillis.value ?: 0
        // Results count as visible inside the results window, or at any time for a locked question
        // outside spoiler-free mode; maybeLoadResults and flushPostponedResults use the same test.
        val isInResultsWindow = resultWindow(question).contains(position) || (isLocked(question) && !isSpoilerFree)
        val hasNoResults = optionResult?.resultCount == 0
        return option.isCorrect && hasNoResults && isInResultsWindow
    }

    /**
     * Since server will not provide response for every option
     * provided in question we might receive incomplete list of
     * options results. We have to merge current client-side list
     * of choices with received results and return new list
     * that had all missing results added
     */
    private fun mergeOptionResults(results: List<OptionResult>, question: Question): List<OptionResult> {
        // Entries without an optionId are dropped first, so they can never match an option.
        val optionResults = results.filter { it.optionId != null }
        // The output follows the question's option order, takes the first match for duplicate ids,
        // and adds a zeroed OptionResult for each option the server left out.
        return question.body.options.map { option ->
            optionResults.find { it.optionId == option.id } ?: OptionResult(option.id, 0, 0)
        }
    }

    // position is inside the answer window; the state is critical during its last second
    private fun computeTimerState(question: Question, position: Long): VoteState {
        // For example, with lastMarker 30000 the alarm shows from 29000 to 29999, and at 29500 the
        // remaining time is 500; at exactly 30000 the alarm is off and the remaining time is 0.
        val isCritical = position in (question.lastMarker - 1000) until question.lastMarker
        return VoteInProgress(
            remainingAnswerTimeInMillis = question.lastMarker - position,
            totalAnswerTimeInMillis = question.body.displayDuration,
            showAlarm = isCritical
        )
    }

    /**
     * Used only inside the results window, when the question is answerable and not spoiler-free.
     */
    private fun computeAnswerState(question: Question): VoteState {
        return when (question.type) {
            InteractionType.POLL -> {
                val points = voteCount.value
                when {
                    // For a poll, null means no submit has settled (Closed), and 0, as posted
                    // after a daily-limit failure, gives Expired.
                    points == null -> Closed
                    points > 0 -> CorrectWithPoints(points)
                    else -> Expired
                }
            }
            InteractionType.QUIZ -> {
                val points = voteCount.value
                val selectedOptionId = selectedOptionId.value
                // first throws NoSuchElementException when no option is marked correct.
                val correctAnswerId = question.body.options.first { it.isCorrect }.id
                // For a quiz, no selection is Skipped, a wrong selection is Incorrect, and only a
                // correct one looks at the points: null is Closed, 0 is Waiting, and anything else
                // is CorrectWithPoints.
                when (selectedOptionId) {
                    null -> Skipped
                    correctAnswerId -> when {
                        points == null -> Closed
                        points == 0 -> Waiting
                        else -> CorrectWithPoints(points)
                    }
                    else -> Incorrect
                }
            }
            else -> throw IllegalArgumentException("${this::class.java.simpleName} can be used only " +
                    "with ${InteractionType.POLL} or ${InteractionType.QUIZ}]")
        }
    }

    /**
     * Called on each position tick and after a successful submit; the guards keep one load in
     * flight and skip loading while an answer is being submitted or once results are held.
     */
    private fun maybeLoadResults() {
        val timestamp = positionInMillis.value ?: 0
        val question = question.value ?: return
        val currentResults = optionResults.value

        val hasResultsAlready = currentResults?.isNotEmpty() == true
        val isInResultsWindow = resultWindow(question).contains(timestamp) ||
                (isLocked(question) && !isSpoilerFree)

        val shouldLoadResults = !hasResultsAlready && isInResultsWindow && !isLoadingResults && !isAnswering
        if (shouldLoadResults) {
            scope.launch {
                // The flag is set inside the coroutine, so it only blocks loads triggered after
                // this coroutine has started running.
                isLoadingResults = true
                Timber.d("started loadResults()")
                // The load result is merged against the question as it is when the response
                // arrives, not as it was when the load started.
                val results = interactivityRepository.loadQuestions(questionId)
                when (results) {
                    is Result.Failure -> {
                        isLoadingResults = false
                        Timber.e(TAG, results.error?.toString())
                    }
                    is Result.Success -> {
                        isLoadingResults = false
                        Timber.d("Received successfull response for loadResults()")
                        val currentQuestion = this@QuestionViewModel.question.value
                        if (currentQuestion != null) {
                            // see mergeOptionResults function for explanation
                            val mergedResults = mergeOptionResults(results.data, currentQuestion)
                            // postValue can be called from any thread, and the update reaches
                            // postponedResults through flushPostponedResults.
                            optionResults.postValue(mergedResults)
                        } else {
                            // With no question to merge against, the results are dropped and only
                            // a handled exception is logged.
                            YCrashManager.logHandledException(QuestionException("Failed to get question.value " +
                                "for question id: $questionId in ${interactivityRepository.interactions}," +
                                "parentId(contentId):$parentId"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases results at most once: after postponedResults has a value, later optionResults
     * updates are not forwarded.
     */
    private fun flushPostponedResults() {
        val question = question.value
        if (question == null) {
            Timber.e(TAG, "Results received but question is null")
            return
        }
        val timestamp = positionInMillis.value ?: 0
        val retrievedList = optionResults.value
        val shouldShowResults = resultWindow(question).contains(timestamp) ||
                (isLocked(question) && !isSpoilerFree)
        val resultsAlreadyShared = postponedResults.value != null
        if (retrievedList != null && shouldShowResults && !resultsAlreadyShared) {
            postponedResults.postValue(retrievedList)
        }
    }

    /**
     * Makes the stopCollection call below happen at most once per view model instance.
     */
    private var hasReportedView = false

    private fun reportViewIfNeeded() {
        val timestamp = positionInMillis.value ?: 0
        val question = question.value
        if (question == null) return
        val isInResultsWindow = resultWindow(question).contains(timestamp)
        val hasNotSelectedAnswer = isAnswerable(question) && selectedOptionId.value == null
        // report interaction if answer wasn't answered when results are shown
        if (isInResultsWindow && hasNotSelectedAnswer && !hasReportedView) {
            hasReportedView = true
            interactivityRepository.stopCollection(questionId)
        }
    }

    // based on question and answer, current time and voting result, vote state
    // can be computed using following mediator
    val viewState: LiveData<VoteState> = MediatorLiveData<VoteState>().apply {
        // Only position ticks recompute the state, so a voteCount change shows up on the next
        // tick; read-only mode always yields Finished, and a missing question leaves the value
        // unchanged.
        addSource(positionInMillis) { timestamp ->
            val newValue = if (isReadOnly) {
                Finished
            } else {
                val position = timestamp ?: 0
                // Until the question arrives, no state is emitted and viewState.value stays null.
                val q = question.value ?: return@addSource
                when {
                    // still answering
                    answerWindow(q).contains(position) -> if (isSpoilerFree) Revealed else when {
                        isLocked(q) -> Pending
                        else -> computeTimerState(q, position)
                    }
                    // waiting for results (intermediate state between answering state and all results)
                    resultWindow(q).contains(position) -> if (isSpoilerFree) Revealed else when {
                        isLocked(q) -> Pending
                        else -> computeAnswerState(q)
                    }
                    // it's fine to display results without loading it from backend
                    // load logic is hidden in postpondedResults mediator above

                    // question and results are expired
                    else -> Expired
                }
            }

            // Skipping equal values keeps observers from reacting to ticks that do not change the
            // state.
            if (value != newValue) value = newValue
        }
    }

    /**
     * Passes on only changes of VoteState class, so countdown ticks, or CorrectWithPoints(5)
     * becoming CorrectWithPoints(10), do not rebuild uiState.
     */
    private val viewStateMediator = MediatorLiveData<VoteState>()

    init {
        selectedOptionId.addSource(question) { q ->
            selectedOptionId.value = q?.userSelectedOptionId
        }
        postponedResults.addSource(optionResults) {
            flushPostponedResults()
        }
        // This source only triggers side effects and never sets postponedResults itself; in
        // read-only mode nothing is loaded or reported.
        postponedResults.addSource(positionInMillis) { timestamp ->
            if (!isReadOnly) {
                maybeLoadResults()
                flushPostponedResults()
                reportViewIfNeeded()
            }
        }

        viewStateMediator.addSource(viewState) {
            if (viewStateMediator.value?.javaClass != it?.javaClass) {
                viewStateMediator.value = it
            }
        }
    }

    private val uiStateMediator = MediatorLiveData<QuestionWithChoices>()

    val uiState: LiveData<QuestionWithChoices> = uiStateMediator

    /**
     * Rebuilds every choice from scratch, and does nothing until the question is known.
     */
    private fun updateUiState() {
        val question = question.value
        if (question == null) {
            return
        }
        val results = postponedResults.value ?: listOf()

        val choices = question.body.options.map { option ->
            val optionResult = results.firstOrNull { it.optionId == option.id }
            val selected = selectedOptionId.value == option.id
            // Titles are greyed out only for a locked question in spoiler-free mode while its
            // answer window is running.
            val labelColor = resourceProvider.getColor(
                if (
                    isLocked(question) &&
                    isSpoilerFree &&
                    answerWindow(question).contains(positionInMillis.value ?: 0)
                ) {
                    ColorResources.question_choice_title_inactive
                } else {
                    ColorResources.question_choice_title_active
                }
            )
            val resultColor = resourceProvider.getColor(ColorResources.question_choice_results)
            // Without a result entry, a selected option or every option of a locked question shows
            // a full bar, and the rest show an empty bar.
            val percentage = optionResult?.percentage ?: if (selected || isLocked(question)) 100 else 0
            // here we set default background color of choice
            var backgroundColor = getQuestionColor(question)
            when (question.type) {
                // For a poll with results, only the selected option keeps the theme color; without
                // results, the selected option is filled, a locked poll is grey, and an open one
                // is transparent.
                InteractionType.POLL -> backgroundColor = when {
                    optionResult != null -> {
                        if (selected) backgroundColor else notSelectedColor
                    }
                    selected -> backgroundColor
                    isLocked(question) -> notSelectedColor
                    else -> transparentColor
                }

                InteractionType.QUIZ -> backgroundColor = when {
                    // results haven't been loaded yet (it's either earlier than or at displayEnd boundary or
                    // question has been answered but votes haven't come in yet)
                    optionResult == null -> {
                        val position = positionInMillis.value ?: 0
                        val isInResultsWindow = resultWindow(question).contains(position)
                        when {
                            // question results are locked
                            // color only if it's correct choice and in results window
                            isLocked(question) -> when {
                                // A locked quiz reveals the correct option in green during the
                                // results window, even though no results are loaded.
                                option.isCorrect && isInResultsWindow -> correctColor
                                else -> notSelectedColor
                            }
                            // question is answerable
                            // color only if it's selected
                            !selected -> transparentColor
                            // An answerable quiz colors its selected option green if it is correct
                            // and the results window is open, and otherwise with the theme color.
                            option.isCorrect && isInResultsWindow -> correctColor
                            else -> backgroundColor
                        }
                    }
                    // results are loaded, just color as necessary
                    option.isCorrect -> correctColor
                    // don't color unselected options even if postponedResult for them has 0 votes
                    selected -> incorrectColor
                    else -> notSelectedColor
                }
                else -> throw IllegalArgumentException("${option::class.java.simpleName} can be used only " +
                        "with ${InteractionType.POLL} or ${InteractionType.QUIZ}]")
            }
            // Options without a result entry show no text whatever the result format.
            val optionResultText = if (optionResult != null) {
                when (question.resultFormat) {
                    ResultFormat.NUMBER -> optionResult.resultCount.formatCount()
                    ResultFormat.PERCENTAGE -> "$percentage%"
                    ResultFormat.HIDDEN -> ""
                }
            } else ""
            val isHighlighted = isOptionHighlighted(option, question, optionResult)
            val strokeWidth = if (isHighlighted) highlightedStrokeWidth else defaultStrokeWidth
            val strokeColor = if (isHighlighted) correctColor else notSelectedColor

            // Clicks are allowed only before any selection, on an answerable question, while the
            // state is a countdown or has not been computed yet.
            val enabled = selectedOptionId.value == null && isAnswerable(question) &&
                    (viewState.value is VoteInProgress || viewState.value == null)
            Choice(
                id = option.id,
                titleText = option.displayText,
                titleTextColor = labelColor,
                resultsText = optionResultText,
                resultsTextColor = resultColor,
                progressPercent = percentage,
                progressColor = backgroundColor,
                strokeWidth = strokeWidth,
                strokeColor = strokeColor,
                isClickEnabled = enabled
            )
        }
        // Set directly rather than posted, so this must run on the thread that dispatches the
        // mediator's sources.
        uiStateMediator.value = QuestionWithChoices(
            id = question.id,
            type = question.type,
            title = question.body.displayText,
            themeColor = getQuestionColor(question),
            choices = choices
        )
    }

    init {
        uiStateMediator.apply {
            // Position ticks reach this only through postponedResults or a VoteState class change,
            // so window-dependent colors update at those moments.
            addSource(this@QuestionViewModel.question) { updateUiState() }
            addSource(selectedOptionId) { updateUiState() }
            addSource(postponedResults) { updateUiState() }
            addSource(viewStateMediator) { updateUiState() }
        }
    }

    fun answer(optionId: String) {
        // Set before launching, so a results load triggered by a position tick during the submit
        // is skipped.
        isAnswering = true
        scope.launch {
            val result = interactivityRepository.submitAnswer(questionId, optionId)
            isAnswering = false
            when (result) {
                is Result.Failure -> {
                    // A daily-limit failure posts 0 points, which computeAnswerState shows as
                    // Expired for a poll and Waiting for a correct quiz answer; other failures
                    // leave voteCount unchanged.
                    if (result.error is DailyLimitReachedException) {
                        voteCount.postValue(0)
                        isAnswering = false
                    }
                    Timber.e(TAG, result.error?.toString())
                }
                is Result.Success -> {
                    // Called after isAnswering is cleared so that the load guard can pass.
                    maybeLoadResults()
                    voteCount.postValue(result.data.points)
                    isAnswering = false
                }
            }
        }
    }

    companion object {
        private val TAG = QuestionViewModel::class.java.simpleName
        /**
         * A sorted map is needed for the floorEntry lookup in formatCount.
         */
        private val SUFFIXES = TreeMap<Int, String>()

        init {
            SUFFIXES[1_000] = "K"
            SUFFIXES[1_000_000] = "M"
            SUFFIXES[1_000_000_000] = "G"
        }
    }
}
