/*
 * Shows one question as a list of choices and lets the user pick a single answer. A tap on a
 * choice records an analytics view, stores the option id and sends it through QuestionViewModel.
 * Two LiveData streams then drive the screen. uiState rebinds the title, theme colour and choices,
 * and viewState switches the state container between the timer, the answer view, nothing, or
 * locked. onActivityCreated must set up the adapter before it registers these observers, because
 * bindQuestion reads the lateinit adapter.
 */
package com.quatador.flamingo.interactivity.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.ListDividerDecoration
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.interactivity.InteractivityFragment
import com.quatador.flamingo.interactivity.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class QuestionFragment : InteractivityFragment() {

  /**
   * Built lazily on first access from the fragment arguments, passed in the order questionId,
   * parentId, scopeName, watchContext. A missing key passes null for that slot. A fragment with no
   * arguments at all throws IllegalStateException.
   */
  private val viewModel: QuestionViewModel by viewModel {
    arguments?.let { bundle ->
      val questionId = bundle.getString("ARG_QUESTION_ID")
      val scopeName: String? = bundle.getString("ARG_SCOPE_NAME")
      val parentId = bundle.getString("ARG_PARENT_ID")
      val watchContext = bundle.getString("ARG_WATCH_CONTEXT")

      parametersOf(questionId, parentId, scopeName, watchContext)
    } ?: throw IllegalStateException("No arguments provided")
  }

  /**
   * Scoped to the host activity, so the activity must implement ViewModelStoreOwner or the cast
   * fails.
   */
  private val dialogViewModel: DialogViewModel by sharedViewModel(
    owner = { ViewModelOwner.fromAny(activity as ViewModelStoreOwner) }
  )

  /**
   * Assigned in onActivityCreated. bindQuestion runs only from the uiState observer registered
   * after it, so it never sees the field uninitialised.
   */
  private lateinit var choiceListAdapter: ChoiceAdapter

  override fun getLayoutResId(): Int {
    return R.anim.in_from_bottom
  }

  override fun getContentResId(): Int {
    return R.anim.out_to_bottom
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.question_fragment, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    choiceListAdapter = ChoiceAdapter()
    choiceListAdapter.onChoiceClick = { _, choice ->
      val optionId = choice.id
      // Only the first selection is taken as the answer
      if (viewModel.selectedOptionId.value == null) {
        // The view is tracked before the answer goes out, using the question loaded at tap time,
        // which may be null.
        viewModel.interactivityAnalytics.trackView(
          viewModel.questionId,
          viewModel.parentId,
          viewModel.getInteractionLabel(viewModel.question?.value),
          viewModel.watchContext
        )
        // Setting the selection and isAnswering before answer() leaves the view model marked as
        // answering by the time the answer call runs.
        viewModel.selectedOptionId.postValue(optionId)
        viewModel.isAnswering = true
        viewModel.answer(optionId)
      }
    }
    requireView().findViewById<RecyclerView>(R.id.choice_list).adapter = choiceListAdapter
    // A 100 ms change animation keeps rebinds of the choice rows short when a selection updates
    // them.
    requireView().findViewById<RecyclerView>(R.id.choice_list).itemAnimator?.changeDuration = 100
    requireView().findViewById<RecyclerView>(R.id.choice_list).layoutManager =
      LinearLayoutManager(context)
    val divider = resources.getDrawable(R.drawable.choice_vertical_divider)
    requireView().findViewById<RecyclerView>(R.id.choice_list)
      .addItemDecoration(ListDividerDecoration(divider, false))
    // The sign-up/sign-in button appears only when the view model reports read-only mode.
    requireView().findViewById<Button>(R.id.signup_signin_button).visibility =
      if (viewModel.isReadOnly) View.VISIBLE else View.GONE
    requireView().findViewById<Button>(R.id.signup_signin_button).setOnClickListener(
      DebouncedClickListener(1000) {
        dialogViewModel.submit()
        viewModel.interactivityAnalytics.resetView()
      }
    )
    observe(viewModel.uiState) {
      bindQuestion(it)
    }
    observe(viewModel.viewState) { state: VoteState ->
      handleInteractionState(state)
    }
  }

  override fun onResume() {
    super.onResume()
    // The flag is true only when a question is loaded and has no user-selected option. If the
    // question is missing, it is false.
    viewModel.interactivityAnalytics.trackViewWithFlag(
      viewModel.questionId,
      viewModel.parentId,
      viewModel.getInteractionLabel(viewModel.question?.value),
      viewModel.question?.value?.let { it.userSelectedOptionId == null } ?: false,
      viewModel.watchContext
    )
  }

  /**
   * Does nothing until uiState holds a question, because the answer view needs that question's
   * type.
   */
  private fun showAnswerState(state: VoteState) {
    viewModel.uiState.value?.let {
      requireView().findViewById<StateContainerView>(R.id.state_container)
        .state = StateContainerView.State.ANSWER
      requireView().findViewById<AnswerStateView>(R.id.question_answer_state)
        .setAnswerState(state, it.type)
    }
  }

  private fun bindQuestion(question: QuestionWithChoices) {
    requireView().findViewById<TextView>(R.id.question_title).text = question.title
    requireView().findViewById<TimerView>(R.id.question_timer)
      .progressLineColor = question.themeColor
    requireView().findViewById<AnswerStateView>(R.id.question_answer_state)
      .themeColor = question.themeColor
    // Diff against a copy of the current choices, then replace them
    val newChoices = question.choices
    // Computes the diff while the adapter still holds the old list, then swaps in the new
    // contents. For example, old [A, B] and new [A, B, C] dispatch a single insert at position 2,
    // after which the list holds [A, B, C].
    val diffResult = DiffUtil.calculateDiff(
      ChoiceDiffCallback(ArrayList(choiceListAdapter.choices), newChoices)
    )
    diffResult.dispatchUpdatesTo(choiceListAdapter)
    choiceListAdapter.choices.clear()
    choiceListAdapter.choices.addAll(newChoices)
  }

  /**
   * Every vote state maps to one container mode. In-progress shows the timer, Closed and Idle show
   * nothing, and Finished locks the container. All answer outcomes go through showAnswerState.
   */
  private fun handleInteractionState(state: VoteState) {
    when (state) {
      is VoteState.VoteInProgress -> {
        requireView().findViewById<StateContainerView>(R.id.state_container)
          .state = StateContainerView.State.TIMER
        requireView().findViewById<TimerView>(R.id.question_timer).updateTime(
          state.remainingAnswerTimeInMillis, state.totalAnswerTimeInMillis,
          state.showAlarm
        )
      }
      VoteState.Closed -> requireView().findViewById<StateContainerView>(R.id.state_container)
        .state = StateContainerView.State.NONE
      VoteState.Idle -> requireView().findViewById<StateContainerView>(R.id.state_container)
        .state = StateContainerView.State.NONE
      VoteState.Waiting -> showAnswerState(state)
      VoteState.Correct -> showAnswerState(state)
      is VoteState.CorrectWithPoints -> showAnswerState(state)
      VoteState.Incorrect -> showAnswerState(VoteState.Incorrect)
      VoteState.Skipped -> showAnswerState(VoteState.Skipped)
      // Expired changes nothing, so the container keeps whatever mode it last had.
      VoteState.Expired -> {
      }
      VoteState.Pending -> showAnswerState(VoteState.Pending)
      VoteState.Revealed -> showAnswerState(VoteState.Revealed)
      VoteState.Finished -> requireView().findViewById<StateContainerView>(R.id.state_container)
        .state = StateContainerView.State.LOCKED
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object
}
