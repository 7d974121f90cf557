/*
 * Immutable value the question screen binds: title, theme colour, interaction type and choices.
 */
package com.quatador.flamingo.interactivity.question

import com.quatador.flamingo.repositories.interactivity.Interaction

data class QuestionWithChoices(
  private val id: String,
  val type: Interaction.InteractionType,
  val title: String,
  val themeColor: Int,
  val choices: List<Choice>
)
