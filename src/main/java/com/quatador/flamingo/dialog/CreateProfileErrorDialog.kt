package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.BaseDialogFragment

/**
 * Tells the user that the welcome points could not be added (earn state pending); its one button
 * dismisses it.
 */
class CreateProfileErrorDialog : BaseDialogFragment()
