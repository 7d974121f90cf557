package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.BaseDialogFragment

/**
 * Greets a returning user after sign-in; its one button (Continue) and the close button only
 * dismiss it.
 */
class ExistingUserWelcomeDialog : BaseDialogFragment()
